package com.melnodex.vip.taxi.ui.billing;

import static com.melnodex.vip.taxi.DriverApp.pass;
import static com.melnodex.vip.taxi.DriverApp.passUntil;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.homeList;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.homeOrders;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.offer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: an order cancelled or reassigned while shown, grabbed or navigated to. */
@RunWith(RobolectricTestRunner.class)
public class CancelledOrderJobTest {
    @Test
    public void cancelledAndReassignedOrdersLeaveTheListsDialogsAndNavigation() throws Exception {
        DriverApp driver = OrderJobs.onDuty();
        try {
            // Shown and open for grabbing: the passenger cancels (263): the dialog tells it, can't accept and closes;
            // the row is tagged, then leaves the list.
            String shown = offer(driver, false, 1);
            assertTrue(passUntil(() -> homeOrders(driver).size() == 1, 20));
            OrderJobs.tapRow(homeList(driver), 1);
            View accept = DriverApp.view(R.id.accept);
            driver.server.cancel(shown);
            assertTrue(passUntil(() -> DriverApp.screenTexts().contains("乘客已取消订单"), 20));
            assertFalse(accept.isEnabled());
            // It closes after maskTime s and a half, counted by a thread of its own in real time.
            assertTrue(DriverApp.runUntil(() -> driver.dialog(BiddingFragment.TAG) == null, 10000));
            assertTrue(passUntil(() -> homeOrders(driver).isEmpty(), 35));

            // Grabbed, a reservation (no navigation yet), listed among the driver's orders: cancelled (253), it leaves them.
            String grabbed = offer(driver, false, 2);
            assertTrue(passUntil(() -> homeOrders(driver).size() == 1, 20));
            OrderJobs.tapRow(homeList(driver), 1);
            DriverApp.tap(R.id.accept);
            assertTrue(passUntil(() -> driver.server.state().toString().contains("\"" + grabbed + "\",\"status\":35"), 20));
            pass(10);
            assertNull(driver.dialog(NavigationFragment.TAG));
            ListView mine = OrderJobs.openMine(driver);
            assertTrue(DriverApp.runUntil(() -> mine.getCount() == 1, 5000));
            int todo = driver.server.requests.size();
            driver.server.cancel(grabbed);
            assertTrue(passUntil(() -> mine.getCount() == 0, 20));
            assertTrue(DriverApp.view(R.id.ll_no_order).isShown());
            assertTrue(DriverApp.runUntil(() -> driver.server.requests.lastIndexOf("/vip-d/driver/getDriverToDoOrder") >= todo, 5000));
            DriverApp.tap(R.id.close);

            // Navigated to: cancelled (253) or given to another driver (255), navigation says so and closes.
            for (boolean cancelled : new boolean[] {true, false}) {
                String navigated = offer(driver, true, 1);
                OrderJobs.acceptForced(driver);
                pass(10);
                if (cancelled) {
                    driver.server.cancel(navigated);
                } else {
                    driver.server.assign(navigated, "13800000001");
                }
                assertTrue(passUntil(() -> DriverApp.screenTexts().contains("我知道了"), 20));
                assertTrue(DriverApp.screenTexts().contains("乘客已取消订单"));
                DriverApp.tap(R.id.alert_dialog_confirm_button);
                assertNull(driver.dialog(NavigationFragment.TAG));
            }
            assertEquals(2, driver.server.state().toString().split("\"driver\":\"13800000001\"").length);
        } finally {
            driver.stop();
        }
    }
}
