package com.melnodex.driver.services.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.melnodex.driver.state.LocationInfo;
import com.melnodex.vip.taxi.DriverApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: the push socket connects after login; its heartbeats carry the position and are answered;
 * after three unanswered ones the watchdog connects anew.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelJobTest {
    private static final String PHONE = "13800000000";

    @Test
    public void connectsAfterLoginBeatsWithThePositionAndReconnectsAfterThreeMisses() throws Exception {
        DriverApp driver = DriverApp.start();
        try {
            assertTrue(DriverApp.runUntil(LocationInfo::isReady, 10000));
            assertFalse(driver.me().get("connected").getAsBoolean());
            assertTrue(driver.login(PHONE, "123456"));
            assertTrue(DriverApp.runUntil(() -> driver.me().get("connected").getAsBoolean(), 10000));
            SocketManager socket = driver.service.getDispatchManager();

            // Off duty (the pending-order reply says so: 20018) a heartbeat goes out every offworkheartbeat (100 s),
            // with the last fix; the server answers it.
            assertTrue(DriverApp.runUntil(() -> socket.heartbeatInterval == 100_000, 5000));
            Thread.sleep(1000); // the heartbeat that 20018 sends at once goes out before the fix
            driver.locate(31.2, 121.5);
            DriverApp.advance(90_000);
            Thread.sleep(500);
            assertEquals(0, driver.me().get("lat").getAsDouble(), 0);
            DriverApp.advance(10_000);
            assertTrue(DriverApp.runUntil(() -> driver.me().get("lat").getAsDouble() == 31.2 && socket.getHeartbeatCount() == 0, 5000));
            assertEquals(121.5, driver.me().get("lng").getAsDouble(), 0);

            // The server stops answering: each heartbeat is counted, the third one makes the watchdog reconnect.
            driver.server.mute(PHONE);
            for (int missed = 1; missed <= 2; missed++) {
                DriverApp.advance(100_000);
                int count = missed;
                assertTrue(DriverApp.runUntil(() -> socket.getHeartbeatCount() == count, 5000));
            }
            Thread.sleep(6000); // a round of the watchdog (5 s): two misses are borne
            assertEquals(2, socket.getHeartbeatCount());
            assertEquals("已收车，暂停听单", notice(driver));
            DriverApp.advance(100_000);
            assertTrue(DriverApp.runUntil(() -> "网络连接中断，正在重新连接…".equals(notice(driver)), 10000));
            assertTrue(DriverApp.runUntil(() -> socket.getHeartbeatCount() == 0, 10000));

            // The new connection is answered: the next heartbeat brings the new fix, and the notice is back.
            driver.locate(31.3, 121.6);
            DriverApp.advance(100_000);
            assertTrue(DriverApp.runUntil(() -> driver.me().get("lat").getAsDouble() == 31.3, 5000));
            assertTrue(DriverApp.runUntil(() -> "正在听单中".equals(notice(driver)), 5000));
        } finally {
            driver.stop();
        }
    }
    private static String notice(DriverApp driver) {
        Notification notice = shadowOf(driver.service).getLastForegroundNotification();
        return notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
