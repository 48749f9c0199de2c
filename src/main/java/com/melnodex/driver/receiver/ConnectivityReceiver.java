/*
 * Reacts to connectivity broadcasts by reading the active network from ConnectivityManager and
 * posting a CommandData on the default EventBus. It posts 30012 for a connected Wi-Fi network,
 * 30013 for a connected mobile one and 30014 when there is no active network. For any connected
 * network it also records a subtype name in AppState.networkType.
 */
package com.melnodex.driver.receiver;

import de.greenrobot.event.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.base.log.Logger;
import com.jalsania.device.NetworkChecker;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.state.AppState;

/**
 * 网络状态监听广播
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectivityReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "ConnectivityReceiver.onReceive()...");
        String action = intent.getAction();
        Logger.debug(TAG, "action=" + action);
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null active network is the only case treated as disconnected; a network that is
        // present but not connected posts nothing.
        if (info != null) {
            if (info.isConnected()) {
                // Type names are compared ignoring case; a connected type other than these two
                // posts no command but still updates networkType.
                if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                    EventBus.getDefault().post(
                            new CommandData(30012));
                    Logger.debugWithTag("123", TAG, " WIFI连接成功  Network Type  = "
                            + info.getTypeName());
                } else if (info.getTypeName().equalsIgnoreCase("mobile")) {
                    Logger.debugWithTag("123", TAG, " 移动网络连接成功  Network Type  = "
                            + info.getTypeName());
                    EventBus.getDefault().post(
                            new CommandData(30013));
                }
                AppState.networkType = NetworkChecker.getNetworkTypeName(info
                        .getSubtype());
            }
        } else {
            Logger.debugWithTag("123", TAG, " 网络断开连接");
            EventBus.getDefault().post(
                    new CommandData(30014));
        }
    }
}
