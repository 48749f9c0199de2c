/*
 * Tests the settings screen reached from the home menu. The first test turns off voice, vibration
 * and the offline-map switch (which asks for confirmation), restarts the app and finds the choices
 * kept. It then goes to work and checks that a pushed order is only spoken, with no alert sound
 * and no vibration. The second test taps the service count on the customer-info screen in bursts
 * until the debug settings activity starts, works its switches, then closes it, which leads to the
 * main activity finishing. The shared driver field is stopped after each test.
 */
package com.melnodex.vip.taxi.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;

import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.common.TtsPlayer;
import com.melnodex.driver.dialog.SoundPlayer;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.container.DSettingActivity;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Job 26: the settings, changed and kept across a restart; the hidden debug settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private DriverApp driver;

    @After
    public void stop() {
        driver.stop();
    }

    /** Closes the start's server dialog, opens the menu and taps the menu's settings button. */
    public static void openSettings() {
        // The start shows the server dialog, so it is cancelled first. The one-second advance
        // after the back button lets the menu open before its settings entry is tapped.
        DriverApp.tap(R.id.server_ip_dialog_cancel_button);
        DriverApp.tap(R.id.title_back_btn);
        DriverApp.advance(1000);
        DriverApp.tap(R.id.setting_layout);
    }

    private static boolean checked(int id) {
        return ((CheckBox) DriverApp.view(id)).isChecked();
    }

    /**
     * Reads which drawable resource the log switch's background was created from, so on or off is
     * judged by bg_switch_on or bg_switch_off rather than a checked flag.
     */
    private static int switchShown() {
        return shadowOf(DriverApp.view(R.id.id_setting_item_log).getBackground()).getCreatedFromResId();
    }

    @Test
    public void settingsChangedAndKeptAcrossARestart() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        openSettings();
        assertTrue(checked(R.id.id_setting_item_voice) && checked(R.id.id_setting_item_vibration));
        assertEquals(R.drawable.bg_switch_on, switchShown());
        assertTrue(DriverApp.view(R.id.edtCity).isShown()); // a debuggable build offers the debug city
        DriverApp.tap(R.id.id_setting_item_voice);
        DriverApp.tap(R.id.id_setting_item_vibration);
        // The offline-map switch asks first.
        DriverApp.tap(R.id.id_setting_item_log);
        // Only confirming the dialog opened by the switch turns auto download off; both the stored
        // setting and the drawable are then checked.
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        assertFalse(AppState.settings.isAutoDownloadEnabled());
        assertEquals(R.drawable.bg_switch_off, switchShown());

        driver = driver.restart();
        openSettings();
        assertFalse(checked(R.id.id_setting_item_voice));
        assertFalse(checked(R.id.id_setting_item_vibration));
        // The tunnel option was never tapped, so it must still be checked after the restart.
        assertTrue(checked(R.id.id_setting_item_navi_tunnel));
        assertEquals(R.drawable.bg_switch_off, switchShown());

        // They take effect: a new order is spoken, without the sound and the vibration.
        DriverApp.tap(R.id.close);
        OrderJobs.goToWork(driver);
        assertEquals(1, AppState.pushMode);
        // "已上班并开始听单" is spoken to its end: with the sound off, an order coming meanwhile is not announced.
        assertTrue(DriverApp.passUntil(() -> ReflectionHelpers.<Boolean>getField(TtsPlayer.instance, "speakable"), 10));
        List<String> spoken = SpeechSynthesizer.getSynthesizer().spoken;
        // The synthesizer's log is shared, so clearing it means the later match can only come from
        // the pushed order.
        spoken.clear();
        driver.server.pushOrder("13800000000", false, new HashMap<>());
        // Orders are announced one by one, every few seconds.
        assertTrue(DriverApp.passUntil(() -> spoken.stream().anyMatch(text -> text.startsWith("即时单")), 10));
        // Checked once the announcement has been spoken, so the sound player and the vibrator
        // would already have been started had they been enabled.
        assertFalse(((MediaPlayer) ReflectionHelpers.getStaticField(SoundPlayer.class, "player")).isPlaying());
        assertFalse(shadowOf(driver.app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void hiddenDebugSettingsOpenAfterManyTapsOnTheServiceCount() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        DriverApp.tap(R.id.server_ip_dialog_cancel_button);
        DriverApp.tap(R.id.title_back_btn);
        DriverApp.advance(1000);
        DriverApp.tap(R.id.customer_info_layout);
        View count = DriverApp.view(R.id.txt_us_mc_service_count);
        // First round: 24 quick taps, a 5.1-second pause, then one tap, 25 in all, and no activity
        // starts. The second round below adds 25 taps, the pause and one more tap, and the debug
        // activity does start.
        for (int i = 0; i < 24; i++) {
            DriverApp.tap(count);
        }
        DriverApp.advance(5100);
        DriverApp.tap(count);
        assertEquals(null, shadowOf(driver.activity).getNextStartedActivity()); // 25 taps are not enough
        for (int i = 0; i < 25; i++) {
            DriverApp.tap(count);
        }
        DriverApp.advance(5100);
        DriverApp.tap(count);
        Intent opened = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(DSettingActivity.class.getName(), opened.getComponent().getClassName());

        // The started intent is not launched by itself here, so the debug activity is built from
        // it and taken through its lifecycle by hand; it is destroyed at the end.
        ActivityController<DSettingActivity> debug = Robolectric.buildActivity(DSettingActivity.class, opened).setup();
        View logSwitch = debug.get().findViewById(R.id.setting_debug_switch);
        logSwitch.performClick();
        // Clicked twice, after which DebugLog.enabled is expected to be false.
        logSwitch.performClick();
        assertFalse(DebugLog.enabled);
        debug.get().findViewById(R.id.setting_db_clean).performClick();
        // Closing asks to close the app, which applies the settings at the next start.
        debug.get().findViewById(R.id.setting_close_button).performClick();
        assertTrue(debug.get().isFinishing());
        // Runs queued main-looper work so the close question appears on the main activity before
        // its confirm button is tapped.
        DriverApp.idle();
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        assertTrue(driver.activity.isFinishing());
        debug.pause().stop().destroy();
    }
}
