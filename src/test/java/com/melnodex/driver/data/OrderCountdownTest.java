/*
 * Drives the whole app through the DriverApp harness. It puts the driver on duty and opens the
 * menu so a new order also shows in the incoming-order dialog. It then offers one order, opens its
 * bidding dialog from the incoming list and moves fake time to two seconds before and then to the
 * end of the order's remaining seconds. At the end the bidding dialog, the home list entry, the
 * item's listeners and the incoming dialog must all be gone.
 */
package com.melnodex.driver.data;

import static com.melnodex.vip.taxi.DriverApp.pass;
import static com.melnodex.vip.taxi.DriverApp.passUntil;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.homeOrders;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.offer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.billing.BiddingFragment;
import com.melnodex.vip.taxi.ui.billing.OrderJobs;
import com.melnodex.vip.taxi.ui.billing.OrderListFragment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At the end of an order's countdown (waitForTime) it leaves every list showing it, and its grab dialog closes. */
@RunWith(RobolectricTestRunner.class)
public class OrderCountdownTest {
    @Test
    public void anOrderRunOutLeavesEveryListAndItsGrabDialog() throws Exception {
        DriverApp driver = OrderJobs.onDuty();
        try {
            // With the menu open, a new order is shown in the incoming-order dialog as well as on the home list.
            DriverApp.tap(driver.dialog(com.melnodex.vip.taxi.ui.home.OrderListFragment.TAG).getView().findViewById(R.id.title_back_btn));
            offer(driver, false, 1);
            // The offer is handled asynchronously, so this polls until the incoming-order dialog
            // exists, with 20 as the limit.
            assertTrue(passUntil(() -> driver.dialog(OrderListFragment.TAG) != null, 20));
            OrderItemData item = homeOrders(driver).get(0);
            // ObjectOutputStream throws if any field reachable from the item cannot be serialized,
            // so this fails the test in that case.
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(item); // Serializable, as it declares
            ListView incoming = (ListView) DriverApp.view(R.id.order_lv);
            // The first incoming row is, by equals, the same order as the first home row.
            assertEquals(item, incoming.getItemAtPosition(0));
            // While both lists show the order, the item holds two listeners.
            assertEquals(2, item.listeners.size());
            OrderJobs.tapRow(incoming, 0);
            assertNotNull(driver.dialog(BiddingFragment.TAG));

            // For example, with remainingSeconds at 30 this advances 28, and the order must still
            // be live on both the dialog and the home list.
            pass(item.remainingSeconds - 2);
            assertNotNull(driver.dialog(BiddingFragment.TAG));
            assertEquals(1, homeOrders(driver).size());
            // The last two seconds bring the countdown to its end.
            pass(2);
            assertNull(driver.dialog(BiddingFragment.TAG));
            assertEquals(0, homeOrders(driver).size());
            assertEquals(0, item.listeners.size());
            assertNull(driver.dialog(OrderListFragment.TAG));
        } finally {
            // Stopping in finally shuts the harness down even when an assertion above fails.
            driver.stop();
        }
    }
}
