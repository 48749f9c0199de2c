/*
 * Picks the server base URL on a background thread: it probes candidate hosts in order with
 * checkUrlOk against a test path, stores the chosen host in Urls.serverHost, derives vipUrl and
 * driverUrl from it, then sends what 101 to the service's handler. A debuggable build probes only
 * the configured host; a release build probes a fixed list.
 */
package com.melnodex.driver.services;

import android.content.pm.ApplicationInfo;

import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.state.Urls;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

final class ServerSelectThread extends Thread {
    final MyLocalService service;
    ServerSelectThread(MyLocalService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        boolean debug = (this.service.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ArrayList<String> hosts = new ArrayList<>();
        if (debug) {
            DebugLog.info("IRequestUrl.SERVER_URL = " + Urls.serverHost);
            hosts.add(Urls.serverHost);
        } else {
            hosts.add("http://driver.service.example");
            hosts.add("http://203.0.113.10");
            hosts.add("http://203.0.113.11");
        }

        // Stays -1 if no candidate answers, which leaves serverHost as it was.
        int hostIndex = -1;
        for (int i = 0; i < hosts.size(); i++) {
            if (this.service.checkUrlOk(hosts.get(i) + "/vip-d/driver/testServer")) {
                hostIndex = i;
                break;
            }
        }

        // Index 0 in a release build stores the resolved IP of the first host rather than its
        // name; a failed lookup keeps the old serverHost.
        if (hostIndex == 0 && !debug) {
            try {
                Urls.serverHost = "http://" + InetAddress.getByName("driver.service.example").getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        } else if (hostIndex > 0) {
            Urls.serverHost = hosts.get(hostIndex);
        }
        Urls.vipUrl = Urls.serverHost + "/vip-d";
        Urls.driverUrl = Urls.serverHost + "/driver";
        DebugLog.error(Urls.serverHost);
        this.service.handler.sendEmptyMessage(101);
    }
}
