package com.melnodex.vip.taxi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.media.MediaPlayer;

import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.melnodex.driver.dialog.SoundPlayer;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.vip.taxi.ui.billing.LoginDialog;
import com.melnodex.vip.taxi.ui.home.HomeFragment;
import com.melnodex.vip.taxi.ui.home.OrderListFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Job 1: the app starts as Android starts it, with what its previous start kept. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startRunsTheServiceFetchesTheConfigShowsHomeAndRestoresTheCaches() throws Exception {
        DriverApp first = DriverApp.start();
        // The service runs in the foreground and the activity is bound to it.
        Notification notice = shadowOf(first.service).getLastForegroundNotification();
        assertEquals("正在听单中", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertSame(first.service, first.activity.getLocalService());
        // Server check, then city list [100] and config [101].
        assertTrue(DriverApp.runUntil(LocationInfo::isReady, 10000));
        assertEquals(asList("/vip-d/driver/testServer", "/vip-d/driver/cityList", "/vip-d/driver/conf"),
                List.copyOf(first.server.requests).subList(0, 3));
        assertEquals(2, AppState.cityData.cities.size());
        assertEquals(18081, AppState.parserData.port);
        // Speech and sounds are ready.
        TtsManager.getInstance().speak("测试");
        List<String> spoken = SpeechSynthesizer.getSynthesizer().spoken;
        assertEquals("测试", spoken.get(spoken.size() - 1));
        SoundPlayer.playSound();
        assertTrue(((MediaPlayer) ReflectionHelpers.getStaticField(SoundPlayer.class, "player")).isPlaying());
        // Home: the sliding menu's HomeFragment beside the order list; nobody logged in yet.
        assertTrue(first.dialog(HomeFragment.TAG).isAdded());
        assertTrue(first.dialog(OrderListFragment.TAG).isVisible());
        assertTrue(DriverApp.texts(first.activity.getWindow().getDecorView()).containsAll(asList("我的", "听单设置")));
        assertTrue(first.dialog(LoginDialog.TAG).isVisible());

        // The next start finds what this one kept: the session, so no login is asked.
        assertTrue(first.login("13800000000", "123456"));
        DriverApp driver = first.restart();
        assertEquals("13800000000", AppState.locationInfo.getDriverId());
        assertTrue(AppState.locationInfo.isLoggedIn());
        assertNull(driver.dialog(LoginDialog.TAG));
        // The activity made anew (as after a configuration change) leaves no screen receiver of the old one behind.
        ReflectionHelpers.<ActivityController<?>>getField(driver, "controller").recreate();
        assertEquals(1, shadowOf(driver.app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver.getClass().getSimpleName().equals("ScreenStateReceiver")).count());
        driver.stop();
    }
}
