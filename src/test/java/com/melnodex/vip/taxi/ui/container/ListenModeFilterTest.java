/*
 * Lists one order of type 2, then switches the listen mode to instant and waits for
 * AppState.pushMode to become 2. The type-2 order must be gone from the list at once. It then
 * offers one order of each type and expects only the type-1 order to be listed. The finally block
 * stops the driver even when an assertion fails.
 */
package com.melnodex.vip.taxi.ui.container;

import static com.melnodex.vip.taxi.DriverApp.pass;
import static com.melnodex.vip.taxi.DriverApp.passUntil;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.homeOrders;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.offer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.billing.OrderJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Listening to instant orders only: reservations leave the list and new ones are not shown. */
@RunWith(RobolectricTestRunner.class)
public class ListenModeFilterTest {
    @Test
    public void instantOnlyDropsListedAndNewReservations() throws Exception {
        DriverApp driver = OrderJobs.onDuty();
        try {
            offer(driver, false, 2);
            assertTrue(passUntil(() -> homeOrders(driver).size() == 1, 20));
            // The mode is chosen through a picker: first open it, then select the instant radio
            // button, then confirm.
            DriverApp.tap(R.id.right_tuna_view);
            DriverApp.tap(R.id.instant_order_radio);
            DriverApp.tap(R.id.confirm);
            assertTrue(DriverApp.runUntil(() -> AppState.pushMode == 2, 5000));
            assertEquals(0, homeOrders(driver).size());

            offer(driver, false, 2);
            String instant = offer(driver, false, 1);
            assertTrue(passUntil(() -> homeOrders(driver).size() == 1, 20));
            // Four more passes give the type-2 order time to appear if it were going to, so the
            // count of one shows it was filtered out and not merely late.
            pass(4);
            assertEquals(1, homeOrders(driver).size());
            assertEquals(instant, homeOrders(driver).get(0).getOrder().orderId);
            // The reservation did reach the app (it confirmed the push).
            assertEquals(0, driver.unconfirmed());
        } finally {
            driver.stop();
        }
    }
}
