package com.melnodex.vip.taxi.ui.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.DriverConfig;
import com.melnodex.vip.taxi.DriverApp;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 32: the reservation reminder [257]; a remote config change [24, 401]; resuming a trip in progress [402] is in TripJobTest. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private static final String PHONE = "13800000000";
    private DriverApp driver;

    @After
    public void stop() {
        driver.stop();
    }

    /** Runs the clock on by whole seconds, letting the socket's threads follow; the heartbeats sent meanwhile. */
    private static int heartbeats(int seconds) throws InterruptedException {
        int before = DriverConfig.heartbeatCount;
        for (int i = 0; i < seconds; i++) {
            DriverApp.advance(1000);
            Thread.sleep(30);
        }
        return DriverConfig.heartbeatCount - before;
    }

    @Test
    public void reminderQuickensTheHeartbeatAndConfigChangesAreFetchedAndKept() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login(PHONE, "123456"));
        // Off duty the heartbeat comes every 100 s; a reservation due in 31 minutes switches it to 5 s a minute from now.
        JsonObject reminder = new JsonObject();
        reminder.addProperty("heartKey", "heartPreOrderWorkLoop");
        reminder.addProperty("warnTime", 31);
        driver.server.push(PHONE, 257, reminder);
        assertTrue(heartbeats(55) <= 1);
        heartbeats(10);
        assertTrue(heartbeats(40) >= 5);

        // Push 24: the config is fetched again, without a failing subscriber.
        int confs = Collections.frequency(driver.server.requests, "/vip-d/driver/conf");
        driver.server.push(PHONE, 24, new JsonObject());
        assertTrue(DriverApp.runUntil(() -> Collections.frequency(driver.server.requests, "/vip-d/driver/conf") > confs, 5000));
        assertTrue(ShadowLog.getLogsForTag("Event").stream().noneMatch(log -> log.type == Log.ERROR));

        // Push 401: the config versions are kept, and a new start keeps them for its connect.
        JsonObject versions = new JsonObject();
        versions.addProperty("80", "7");
        versions.addProperty("83", "9");
        driver.server.push(PHONE, 401, versions);
        assertTrue(DriverApp.runUntil(() -> "7".equals(AppState.cityData.status), 5000));

        // Push 402 naming no trip in progress leaves the home as it is.
        JsonObject none = new JsonObject();
        none.add("orderList", new JsonArray());
        driver.server.push(PHONE, 402, none);
        assertTrue(DriverApp.runUntil(() -> driver.unconfirmed() == 0, 5000));
        DriverApp.idle();
        driver = driver.restart();
        assertTrue(DriverApp.runUntil(() -> Collections.frequency(driver.server.requests, "/vip-d/driver/conf") > confs + 1, 5000));
        assertEquals("7", AppState.cityData.status);
        assertEquals("9", AppState.parserData.placeholder);
    }
}
