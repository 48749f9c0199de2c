/*
 * Reads the device's connectivity state and the mobile network's generation through static
 * helpers. Every check asks the system afresh, with no cached state.
 */
package com.jalsania.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具类
 */
public final class NetworkChecker {

    private NetworkChecker() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields no network, so both checks below return false
        // rather than throw.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // True only for a connected Wi-Fi network; a connected mobile network returns false here
        // but true from isNetworkAvailable.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The generation of a mobile network subtype: "2G", "3G", "4G", or "UNKNOWN" (Wi-Fi gives 0). */
    public static String getNetworkTypeName(int subtype) {
        // The cases group TelephonyManager's subtype constants by generation, e.g.
        // NETWORK_TYPE_HSPAP maps to 3G and LTE alone to 4G.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Any subtype not listed, such as NETWORK_TYPE_UNKNOWN or one added in a later
            // platform, falls through to UNKNOWN.
            default:
                return "UNKNOWN";
        }
    }

}
