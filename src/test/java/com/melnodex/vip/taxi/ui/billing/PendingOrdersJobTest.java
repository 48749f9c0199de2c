package com.melnodex.vip.taxi.ui.billing;

import static com.melnodex.vip.taxi.DriverApp.pass;
import static com.melnodex.vip.taxi.DriverApp.passUntil;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the driver's pending orders load from the server [6] and open navigation or billing for their status [15]. */
@RunWith(RobolectricTestRunner.class)
public class PendingOrdersJobTest {
    private DriverApp driver;

    @Test
    public void pendingOrdersOpenNavigationOrBillingForTheirStatus() throws Exception {
        driver = OrderJobs.onDuty();
        try {
            String order = OrderJobs.offer(driver, true, 1);
            OrderJobs.acceptForced(driver);
            pass(10);
            // Heading to the pickup (35): navigation closed, the list opens it again at once.
            DriverApp.tap(R.id.close);
            ListView mine = openMine(driver);
            assertTrue(DriverApp.runUntil(() -> mine.getCount() == 1, 5000));
            assertTrue(DriverApp.texts(mine).containsAll(Arrays.asList("去接乘客", "人民广场", "火车站")));
            OrderJobs.tapRow(mine, 0);
            NavigationFragment navigation = driver.dialog(NavigationFragment.TAG);
            assertEquals(order, navigation.getOrderId());
            assertEquals(35, navigation.orderStep);
            assertFalse(driver.server.requests.contains("/vip-d/driver/getSecAndDistance"));
            // Arrived [7] and the passenger on board [8]: the trip is billed (39).
            for (String step : new String[] {"arrive", "launch"}) {
                int at = navigation.orderStep;
                DriverApp.tap(R.id.tuna_view);
                DriverApp.tap(R.id.alert_dialog_confirm_button);
                assertTrue(passUntil(() -> driver.server.requests.contains("/vip-d/driver/" + step) && navigation.orderStep != at, 20));
                pass(3);
            }

            // After a new start, the list shows the trip; its statistics [15] come first, then its navigation (39).
            again();
            ListView trip = openMine(driver);
            assertTrue(DriverApp.runUntil(() -> trip.getCount() == 1, 5000));
            assertTrue(DriverApp.texts(trip).contains("服务中"));
            OrderJobs.tapRow(trip, 0);
            assertTrue(DriverApp.runUntil(() -> driver.dialog(NavigationFragment.TAG) != null, 5000));
            List<String> requests = driver.server.requests;
            assertEquals("/vip-d/driver/getSecAndDistance", requests.get(requests.size() - 1));
            assertEquals(39, ((NavigationFragment) driver.dialog(NavigationFragment.TAG)).orderStep);
            // The trip ends [9] (41): after a new start, the list opens its billing.
            DriverApp.tap(R.id.tuna_view);
            DriverApp.tap(R.id.alert_dialog_confirm_button);
            assertTrue(passUntil(() -> driver.dialog(BillingAssistantFragment.TAG) != null, 20));
            again();
            ListView fare = openMine(driver);
            assertTrue(DriverApp.runUntil(() -> fare.getCount() == 1, 5000));
            assertTrue(DriverApp.texts(fare).contains("待确认账单"));
            OrderJobs.tapRow(fare, 0);
            assertTrue(DriverApp.runUntil(() -> driver.dialog(BillingAssistantFragment.TAG) != null, 5000));
            assertEquals("/vip-d/driver/getSecAndDistance", requests.get(requests.size() - 1));
        } finally {
            driver.stop();
        }
    }

    /** Starts the app again (its session kept), located. */
    private void again() {
        driver = driver.restart();
        OrderJobs.locate(driver);
    }
}
