package com.melnodex.vip.taxi.ui.billing;

import static com.melnodex.vip.taxi.DriverApp.pass;
import static com.melnodex.vip.taxi.DriverApp.passUntil;
import static com.melnodex.vip.taxi.ui.billing.OrderJobs.offer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.d.a.LocalDatabase;
import com.d.a.c.c.Selector;
import com.melnodex.driver.data.parsers.ForceOrderDBBean;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: a forced order's screen, accepted, refused or let run out (off duty, then listening again); its local records. */
@RunWith(RobolectricTestRunner.class)
public class ForcedOrderJobTest {
    @Test
    public void forcedOrdersAreAcceptedRefusedOrRunOutAndRecorded() throws Exception {
        DriverApp driver = OrderJobs.onDuty();
        try {
            // The screen opens with its looping alert and its countdown (froceOrderWait, 15 s).
            String accepted = offer(driver, true, 1);
            assertTrue(passUntil(() -> driver.dialog(OrderForceFragment2.TAG) != null, 20));
            OrderForceFragment2 screen = driver.dialog(OrderForceFragment2.TAG);
            assertTrue(screen.alertPlayer.isLooping() && screen.alertPlayer.isPlaying());
            int left = screen.countdownSeconds;
            pass(2);
            assertTrue(screen.countdownSeconds < left);
            assertTrue(DriverApp.screenTexts().contains(screen.countdownSeconds + "s"));
            // Accepted [5]: the order is the driver's, navigation opens, the alert stops.
            DriverApp.tap(R.id.tunaRipple);
            assertTrue(DriverApp.runUntil(() -> driver.dialog(NavigationFragment.TAG) != null, 5000));
            assertNull(driver.dialog(OrderForceFragment2.TAG));
            assertNull(screen.alertPlayer);
            assertTrue(driver.server.state().toString().contains("{\"orderId\":\"" + accepted + "\",\"status\":35"));

            // Refused [19], after the driver confirms.
            String refused = offer(driver, true, 1);
            assertTrue(passUntil(() -> driver.dialog(OrderForceFragment2.TAG) != null, 20));
            DriverApp.tap(R.id.btn_cancel_order);
            DriverApp.tap(R.id.alert_dialog_confirm_button);
            assertTrue(DriverApp.runUntil(() -> driver.server.requests.contains("/vip-d/driver/refuseOrder"), 5000));
            assertNull(driver.dialog(OrderForceFragment2.TAG));

            // Let run out: the driver is put off duty [18], then listens again [26].
            String missed = offer(driver, true, 1);
            assertTrue(passUntil(() -> driver.dialog(OrderForceFragment2.TAG) != null, 20));
            pass(15);
            assertTrue(DriverApp.runUntil(() -> AppState.pushMode == 4, 5000));
            assertFalse(AppState.locationInfo.isListening());
            assertTrue(driver.server.state().toString().contains("\"listenStatus\":4"));
            assertTrue(DriverApp.screenTexts().contains("您未及时响应指派单，已为您切换为收车状态"));
            DriverApp.tap(R.id.alert_dialog_confirm_button);
            assertTrue(DriverApp.runUntil(() -> AppState.pushMode == 1 && AppState.locationInfo.isListening(), 5000));
            assertTrue(driver.server.state().toString().contains("\"listenStatus\":1"));
            assertNull(driver.dialog(OrderForceFragment2.TAG));

            // Each is recorded in vvip.db with what the driver did (1 accepted, 2 refused, 0 shown only), sealed.
            List<ForceOrderDBBean> records = stored(driver);
            assertEquals(3, records.size());
            String[] ids = {accepted, refused, missed};
            for (int i = 0; i < 3; i++) {
                assertEquals(ids[i], records.get(i).getOrder_id());
                assertEquals(new int[] {1, 2, 0}[i], records.get(i).getOperation());
                assertTrue(records.get(i).isAES());
            }
            // The service's upload cycle sends them, cleared for posting, and marks them sent once the server takes them.
            assertTrue(passUntil(() -> driver.me().getAsJsonArray("forceRecords").size() == 3, 310));
            assertTrue(driver.me().get("forceRecords").toString().contains("\"startAddressString\":\"\""));
            assertTrue(DriverApp.runUntil(() -> {
                try {
                    return stored(driver).stream().allMatch(ForceOrderDBBean::isSendto);
                } catch (Exception e) {
                    return false;
                }
            }, 5000));
        } finally {
            driver.stop();
        }
    }

    /** The forced-order records in the app's vvip.db. */
    private static List<ForceOrderDBBean> stored(DriverApp driver) throws Exception {
        LocalDatabase db = LocalDatabase.open(driver.app, "vvip.db");
        List<ForceOrderDBBean> records = db.findAll(Selector.from(ForceOrderDBBean.class));
        db.close();
        return records;
    }
}
