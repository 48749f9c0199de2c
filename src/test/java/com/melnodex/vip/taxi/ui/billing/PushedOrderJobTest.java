package com.melnodex.vip.taxi.ui.billing;

import static com.melnodex.vip.taxi.DriverApp.pass;
import static com.melnodex.vip.taxi.DriverApp.passUntil;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.PHONE;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.homeList;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.homeOrders;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.offer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.media.MediaPlayer;
import android.view.View;

import com.google.gson.JsonObject;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.melnodex.driver.data.OrderItemData;
import com.melnodex.driver.dialog.SoundPlayer;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 7: pushed orders are listed in turn, announced, counted down and grabbed; the result pushes follow. */
@RunWith(RobolectricTestRunner.class)
public class PushedOrderJobTest {
    @Test
    public void pushedOrdersAreListedAnnouncedCountedDownAndGrabbed() throws Exception {
        DriverApp driver = OrderJobs.onDuty();
        try {
            List<String> spoken = SpeechSynthesizer.getSynthesizer().spoken;
            int said = spoken.size();
            String first = offer(driver, false, 1);
            String second = offer(driver, false, 1);
            // The service hands out one order at a time, the next one getOrderTime (3 s) later.
            assertTrue(passUntil(() -> homeOrders(driver).size() == 1, 15));
            assertTrue(passUntil(() -> homeOrders(driver).size() == 2, 6));
            List<OrderItemData> orders = homeOrders(driver);
            assertEquals(second, orders.get(0).getOrder().orderId);
            // Each is announced: the alert sound, then (half a second later) its pickup and destination spoken.
            pass(1);
            assertTrue(((MediaPlayer) ReflectionHelpers.getStaticField(SoundPlayer.class, "player")).isPlaying());
            assertEquals(2, spoken.subList(said, spoken.size()).stream().filter(s -> s.contains("从人民广场。到火车站")).count());
            // Each counts down on its row.
            OrderItemData shown = orders.get(0);
            int left = shown.remainingSeconds, rowLeft = rowSeconds(driver);
            pass(2);
            assertEquals(left - 2, shown.remainingSeconds);
            assertEquals(rowLeft - 2, rowSeconds(driver));

            // The driver opens the newest and grabs it: the server gives it to him (259, 251), navigation opens.
            OrderJobs.tapRow(homeList(driver), 1);
            assertTrue(DriverApp.screenTexts().contains("(" + shown.remainingSeconds + ")秒"));
            // Without an original price its layout is hidden, while the order's own fare stays.
            assertEquals(View.VISIBLE, DriverApp.view(R.id.lay_discount_fare).getVisibility());
            // A tap before the position is known sends no bid; the next tap, once located, does.
            AppState.locationInfo.setLocation(new Location("gps"));
            DriverApp.tap(R.id.accept);
            assertFalse(driver.server.requests.contains("/vip-d/driver/bidding"));
            driver.locate(31.24, 121.47);
            DriverApp.tap(R.id.accept);
            assertTrue(DriverApp.runUntil(() -> driver.dialog(NavigationFragment.TAG) != null, 5000));
            assertNull(driver.dialog(BiddingFragment.TAG));
            assertEquals(second, ((NavigationFragment) driver.dialog(NavigationFragment.TAG)).getOrderId());
            assertTrue(driver.server.requests.contains("/vip-d/driver/bidding"));
            assertTrue(driver.server.state().toString().contains("{\"orderId\":\"" + second + "\",\"status\":35,\"driver\":\"" + PHONE));
            assertTrue(DriverApp.screenTexts().contains("抢单成功!"));
            assertEquals(1, homeOrders(driver).size());

            // Another driver grabs the first: it is tagged (263), then leaves the list.
            JsonObject taken = new JsonObject();
            taken.addProperty("orderId", first);
            taken.addProperty("invalidType", 0);
            taken.addProperty("invalidMsg", "订单已被其他司机抢走");
            driver.server.push(PHONE, 263, taken);
            assertTrue(passUntil(() -> DriverApp.screenTexts().contains("订单已被其他司机抢走"), 20));
            assertTrue(passUntil(() -> homeOrders(driver).isEmpty(), 35));

            // The dispatcher assigns a third order (256): navigation follows it.
            String third = offer(driver, false, 1);
            driver.server.assign(third, PHONE);
            assertTrue(passUntil(() -> driver.dialog(NavigationFragment.TAG) != null
                    && third.equals(((NavigationFragment) driver.dialog(NavigationFragment.TAG)).getOrderId()), 20));
        } finally {
            driver.stop();
        }
    }

    /** The seconds the newest row shows ("84S"). */
    private static int rowSeconds(DriverApp driver) {
        String text = DriverApp.texts(homeList(driver).getChildAt(1)).stream().filter(t -> t.matches("\\d+S")).findFirst().get();
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }
}
