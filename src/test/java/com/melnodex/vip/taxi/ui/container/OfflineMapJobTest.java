package com.melnodex.vip.taxi.ui.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.billing.SettingsJobTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 30: the offline map of the city the driver is in is downloaded on Wi-Fi; when it is done the device report [20]
 * lists it. In this debuggable build the position is the debug city's centre.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapJobTest {
    private DriverApp driver;

    @After
    public void stop() {
        driver.stop();
    }

    private String offlineMaps() {
        String log = driver.me().get("deviceLog").getAsString();
        return log.replaceAll(".*\"OffLineMaCityList\":\"([^\"]*)\".*", "$1");
    }

    private static void debugCity(String code) {
        DriverApp.type(R.id.edtCity, code);
        DriverApp.tap(R.id.btnSaveCity);
        assertEquals("修改成功,当前城市：" + code, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentCityDownloadedAndReportedOnlyWhileTheSwitchIsOn() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        assertTrue(DriverApp.runUntil(() -> driver.me().has("deviceLog"), 5000));
        assertEquals("", offlineMaps());
        SettingsJobTest.openSettings();
        debugCity("bj");
        driver.locate(31.2, 121.4);
        assertEquals(39.9087, AppState.locationState.getLatitude(), 1e-6);
        assertEquals("北京", AppState.locationState.getCityName());
        DriverApp.advance(1000);
        assertTrue(DriverApp.runUntil(() -> offlineMaps().equals("北京市 "), 5000));

        // Switched off, a new city downloads nothing; switched on again, the current city is downloaded.
        DriverApp.tap(R.id.id_setting_item_log);
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        debugCity("sh");
        DriverApp.advance(5000); // the next fix, 5 s on
        driver.locate(39.9, 116.4);
        assertEquals("上海", AppState.locationState.getCityName());
        DriverApp.advance(1000);
        DriverApp.runUntil(() -> false, 1000);
        assertEquals("北京市 ", offlineMaps());
        DriverApp.tap(R.id.id_setting_item_log);
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        DriverApp.advance(1000);
        assertTrue(DriverApp.runUntil(() -> offlineMaps().equals("北京市 上海市 "), 5000));
    }
}
