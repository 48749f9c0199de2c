package com.melnodex.driver.services;

import android.content.pm.ApplicationInfo;

import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.state.Urls;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Probes candidate server hosts off the main thread, points Urls at the first that answers, then
 * posts message 101 to the service handler.
 */
final class ServerSelectThread extends Thread {
    final MyLocalService service;
    ServerSelectThread(MyLocalService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        boolean debug = (this.service.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ArrayList<String> serverHost = new ArrayList<>();
        // Debug builds probe only the configured host; release builds try the host name first,
        // then the two fixed addresses, in list order.
        if (debug) {
            DebugLog.info("IRequestUrl.SERVER_URL = " + Urls.serverHost);
            serverHost.add(Urls.serverHost);
        } else {
            serverHost.add("http://driver.service.example");
            serverHost.add("http://203.0.113.10");
            serverHost.add("http://203.0.113.11");
        }

        int realIp = -1;
        for (int i = 0; i < serverHost.size(); i++) {
            if (this.service.checkUrlOk(serverHost.get(i) + "/vip-d/driver/testServer")) {
                realIp = i;
                break;
            }
        }

        // A host name that answers is stored as its resolved address. If nothing answers,
        // Urls.serverHost keeps its previous value.
        if (realIp == 0 && !debug) {
            try {
                Urls.serverHost = "http://" + InetAddress.getByName("driver.service.example").getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        } else if (realIp > 0) {
            Urls.serverHost = serverHost.get(realIp);
        }
        Urls.vipUrl = Urls.serverHost + "/vip-d";
        Urls.driverUrl = Urls.serverHost + "/driver";
        DebugLog.error(Urls.serverHost);
        this.service.handler.sendEmptyMessage(101);
    }
}
