package com.melnodex.driver.services;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.InvalidOrderParser;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The service's order loop (message 105): one order every getOrderTime seconds, forced ones at once, none late or
 * withdrawn; its countdowns (108, 109) and refresh cycle (106) run once however often they are started.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPacingTest {
    @Test
    public void queuedOrdersGoOutOneAtATimeForcedAtOnceLateAndInvalidNever() throws Exception {
        DriverApp driver = DriverApp.start();
        try {
            assertTrue(DriverApp.runUntil(() -> AppState.parserData != null, 10000));
            List<String> out = new CopyOnWriteArrayList<>();
            List<Long> at = new CopyOnWriteArrayList<>();
            driver.service.addListener(msg -> {
                if (msg.what == 10101) {
                    out.add(((Order) msg.obj).orderId);
                    at.add(SystemClock.uptimeMillis());
                }
            });
            // As the push channel hands them on: a stale one (received 86 s ago, of waitForTime 90), three
            // to queue, one withdrawn (263) before its turn, one forced.
            receive(driver, order("stale", 0, -86000));
            receive(driver, order("far", 900, 0));
            receive(driver, order("near", 100, 0));
            receive(driver, order("withdrawn", 500, 0));
            receive(driver, order("next", 950, 0));
            Order forced = order("forced", 2000, 0);
            forced.orderProps = 1;
            receive(driver, forced);
            Thread.sleep(300); // the service's thread queues them
            InvalidOrderParser invalid = new InvalidOrderParser();
            invalid.orderId = "withdrawn";
            Message withdraw = Message.obtain();
            withdraw.what = 10120;
            withdraw.obj = invalid;
            driver.service.postMessage(withdraw);
            assertEquals(asList("forced"), out);

            for (int i = 0; i < 12; i++) {
                DriverApp.advance(1000);
                Thread.sleep(50);
            }
            assertEquals(asList("forced", "near", "far", "next"), out);
            for (int i = 2; i < at.size(); i++) {
                assertEquals(3000, at.get(i) - at.get(i - 1));
            }
        } finally {
            driver.stop();
        }
    }

    @Test
    public void aCountdownOrRefreshStartedAgainRunsOnce() throws Exception {
        DriverApp driver = DriverApp.start();
        try {
            assertTrue(driver.login("13800000000", "123456"));
            Handler handler = driver.service.handler;
            // Started again while running: the pickup countdown by a second order update (251 gives 10004), the
            // waiting one by a second arrival (10005), the refresh cycle by a second switch off listening (20018)
            // while the mode is not yet off duty (at a start it is the cached one, 1 when none, until the profile).
            // Each command is handed on as EventBus's background thread hands it, once the countdown has ticked.
            for (int i = 0; i < 2; i++) {
                driver.service.onEventBackgroundThread(new CommandData(10004));
                shadowOf(handler.getLooper()).idle();
            }
            assertEquals(1, queued(handler, 108));
            for (int i = 0; i < 2; i++) {
                driver.service.onEventBackgroundThread(new CommandData(10005));
                shadowOf(handler.getLooper()).idle();
            }
            assertEquals(1, queued(handler, 109));
            AppState.pushMode = 1;
            for (int i = 0; i < 2; i++) {
                Message offDuty = Message.obtain();
                offDuty.what = 20018;
                driver.service.postMessage(offDuty);
            }
            assertEquals(1, queued(handler, 106));
        } finally {
            driver.stop();
        }
    }

    /** The messages of that kind waiting on the handler's looper. */
    private static int queued(Handler handler, int what) {
        MessageQueue queue = handler.getLooper().getQueue();
        int count = 0;
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                count += m.what == what ? 1 : 0;
            }
        }
        return count;
    }

    private static Order order(String id, double distance, long age) {
        Order order = new Order();
        order.orderId = id;
        order.distance = distance;
        order.createdTime = System.currentTimeMillis() + age;
        return order;
    }

    private static void receive(DriverApp driver, Order order) {
        Message message = Message.obtain();
        message.what = 10101;
        message.obj = order;
        driver.service.postMessage(message);
    }
}
