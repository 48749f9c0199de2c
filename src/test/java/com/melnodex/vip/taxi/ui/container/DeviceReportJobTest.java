package com.melnodex.vip.taxi.ui.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnodex.driver.common.CacheManager;
import com.melnodex.vip.taxi.DriverApp;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 31: the device report: installed ride apps with /appUp [4], the device log [20] after login and every 6 hours. */
@RunWith(RobolectricTestRunner.class)
public class DeviceReportJobTest {
    private DriverApp driver;

    @After
    public void stop() {
        driver.stop();
    }
    private int logs() {
        return Collections.frequency(driver.server.requests, "/vip-d/driver/log");
    }

    @Test
    public void deviceReportedAtLoginAndAgainAfterSixHours() throws Exception {
        driver = DriverApp.start();
        PackageInfo uber = new PackageInfo();
        uber.packageName = "com.ubercab.driver";
        shadowOf(driver.app.getPackageManager()).installPackage(uber);
        assertTrue(driver.login("13800000000", "123456"));
        assertTrue(DriverApp.runUntil(() -> driver.me().has("deviceLog"), 5000));
        JsonObject log = JsonParser.parseString(driver.me().get("deviceLog").getAsString()).getAsJsonObject();
        assertEquals("com.melnodex.vip.taxi,com.ubercab.driver", log.get("DriverPhoneAppInfo").getAsString());
        assertEquals(35, log.get("DriverPhoneSDK").getAsInt());
        assertEquals("density=1.0 width=320 height=470", log.get("DriverPhoneScreenInfo").getAsString());
        driver.locate(31.2, 121.4);

        // The next start reports the installed ride apps with the version check; the log waits 6 hours.
        driver = driver.restart();
        assertTrue(DriverApp.runUntil(() -> driver.me().has("installedApps"), 5000));
        assertEquals("1", driver.me().get("installedApps").getAsString());
        int logs = logs();
        DriverApp.runUntil(() -> false, 2000);
        assertEquals(logs, logs());

        // The last upload was 6 hours ago (the app compares its stored time with the wall clock).
        CacheManager.getInstance().save(driver.app, "time_stamp", System.currentTimeMillis() / 1000 - 6 * 3600 - 60);
        driver = driver.restart();
        assertTrue(DriverApp.runUntil(() -> logs() == logs + 1, 5000));
    }
}
