/*
 * Collects device, SIM, network, cell, screen and app details as strings or numbers for the
 * caller. Many of the static methods read the static context and system managers that only the
 * private constructor sets, so getInstance must first be called once with a non-null Context.
 * Before that, those methods fail on the null fields. The methods that take a Context argument
 * work without it, and getUdid keeps a random id in preferences so it persists across starts.
 */
package com.jalsania.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息获取工具类<br/>
 */
public final class DeviceInfo {

    /**
     * 当前上下文对象
     */
    private static Context context;
    /**
     * 电话管理
     */
    private static TelephonyManager telephonyManager;
    /**
     * wifi 管理
     */
    private static WifiManager wifiManager;
    /**
     * Created once by getInstance. After that, the first Context passed in keeps being used for
     * every static lookup.
     */
    private static DeviceInfo instance = null;

    /**
     * Fills the shared static fields, so every static getter sees the managers from the first
     * Context given.
     */
    private DeviceInfo(Context context) {
        DeviceInfo.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) DeviceInfo.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The first call with a null Context returns null and sets nothing. Once an instance exists,
     * the argument is ignored, even if it is null.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            if (context == null)
                return null;
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * 获得版本名称<br/>
     */
    public static String getAppVersion() {
        // Stays "unknown" only when the package lookup fails. A package without a versionName
        // yields null instead.
        String version = "unknown";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 获取用户IMSI<br/>
     * IMSI（国际移动用户识别码）是区别移动用户的标志,储存在SIM卡中,可用于区别移动用户的有效信息
     */

    public static String getSubscriberId() {
        // Reads through the TelephonyManager that getInstance set up. Any permission or null
        // behaviour is the platform's.
        return telephonyManager.getSubscriberId();
    }

    /**
     * 获取手机上安装的约车应用类型
     */
    public static String getAppTypes(Context context){
        PackageManager packageManager = context.getPackageManager();
        // Gets one code per matching installed package, in the order the package manager lists
        // them, not sorted by code.
        ArrayList<Integer> carTypeList = new ArrayList<Integer>();
        List<PackageInfo> packageInfos= packageManager.getInstalledPackages(0);

        int size = packageInfos.size();
        // Checks each package against six fixed package names, mapped to codes 1 to 6. Names that
        // match none are skipped.
        for(int i=0; i < size; i++){
            String packageName = packageInfos.get(i).packageName;
            if("com.ubercab.driver".equals(packageName))
                carTypeList.add(1);
            if("com.szzc".equals(packageName))
                carTypeList.add(2);
            if("com.yongche".equals(packageName))
                carTypeList.add(3);
            if("com.didapinche.booking".equals(packageName))
                carTypeList.add(4);
            if("com.ttyongche".equals(packageName))
                carTypeList.add(5);
            if("shuailai.yongche".equals(packageName))
                carTypeList.add(6);
        }

        // Returns null rather than an empty string when nothing matched.
        String types = null;
        if(carTypeList.size() > 0){
            StringBuilder builder = new StringBuilder();
            for(int type : carTypeList)
                builder.append(type).append(",");
            // Drops the trailing comma. For example, codes 4 then 2 build "4,2," and this returns
            // "4,2".
            builder.delete(builder.length()-1, builder.length());
            types = builder.toString();
        }
        return types;
    }


    /**
     * 获取当前手机ID<br/>
     * 例如：IMEI
     */
    public static String getDeviceId() {
        return telephonyManager.getDeviceId();
    }

    /**
     * 当前连接wifi的SSID<br/>
     */
    public static String getWifiSsid() {
        String ssid = "";
        // Gives "" when there is no WifiManager, and null when there is no connection info.
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();

            ssid = (info == null) ? null : info.getSSID();

            // Maps the platform's placeholder for a hidden or absent SSID to "".
            ssid = "<unknown ssid>".equals(ssid) ? "" : ssid;
        }
        return ssid;
    }

    /**
     * 当前连接wifi的mac地址<br/>
     */
    public static String getWifiMacAddress() {
        // Like getWifiSsid: "" without a manager, and null when getConnectionInfo returns null.
        String macAddress = "";
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();

            macAddress = (info == null) ? null : info
                    .getMacAddress();

        }
        return macAddress;
    }


    /**
     * 获得基站ID，用于获取当前手机所在基站的地址信息<br/>
     * GSM手机的 CID 和 LAC 可以从 <android.telephony.gsm.GsmCellLocation> 取得，前者是基站 BS 的 ID，后者是小区的编码。
     * CDMA手机返回基站ID (BaseStationId)
     */
    public static String getCellId() {
        String cellId = "";
        // A null location, or any type other than GSM or CDMA, leaves the result as "".
        CellLocation cellLocation = telephonyManager.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            // The cast re-reads getCellLocation rather than reusing cellLocation. A GSM cid of
            // 12345 becomes "12345".
            cellId = "" + ((GsmCellLocation) telephonyManager.getCellLocation()).getCid();
        } else if (cellLocation instanceof CdmaCellLocation) {
            cellId = "" + ((CdmaCellLocation) telephonyManager.getCellLocation()).getBaseStationId();
        }
        return cellId;
    }

    /**
     * 获取LAC位置区域码，在GSM中，它用于位置更新<br/>
     * CDMA手机返回网络ID (NetworkId)
     */
    public static String getLocationAreaCode() {
        String locationAreaCode = "";
        CellLocation cellLocation = telephonyManager.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            // The same checks as getCellId, but this returns the GSM LAC or the CDMA network id.
            locationAreaCode = "" + ((GsmCellLocation) telephonyManager.getCellLocation()).getLac();
        } else if (cellLocation instanceof CdmaCellLocation) {
            locationAreaCode = "" + ((CdmaCellLocation) telephonyManager.getCellLocation()).getNetworkId();
        }
        return locationAreaCode;
    }

    /**
     * 返回设备当前的IP地址<br/>
     */
    public static String getLocalIpAddress() {
        try {
            // Walks the interfaces and their addresses in enumeration order.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first IPv4 address that is not loopback. IPv6 addresses and
                    // 127.x.x.x are skipped, so with no match the method falls through to "".
                    if(!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet4Address){
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            return "";
        }
        return "";
    }

    /** The versionName; unlike getAppVersion() it needs no getInstance first. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same
     * across starts.
     */
    public static synchronized String getUdid(Context context) {
        // Uses a private preferences file named "device" under the key "udid".
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String udid = prefs.getString("udid", null);
        // synchronized makes sure two first callers cannot each create and store a different UUID.
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            // commit writes the value synchronously, so it is saved before the id is returned.
            prefs.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    /** The same stable id as getUdid. */
    public String getUtdid() {
        // Uses the static context, so getInstance must have run before this is called.
        return getUdid(context);
    }

    /** Brand, model and Android release, e.g. "google Pixel 8 Android 15". */
    public static String getDeviceInfo(Context context) {
        // Ignores the context argument. The string is built only from Build constants.
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * Whether a service of this app runs whose class is named so, by its simple or full name.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at every entry getRunningServices returns, with no limit on the count.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                String name = service.service.getClassName();
                // Matches the full class name or a dotted suffix. For example, "FooService"
                // matches "com.a.FooService" but not "com.a.MyFooService".
                if (name.equals(className) || name.endsWith("." + className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared by the three screen getters. Width and height are in pixels and reflect the current
     * orientation.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
