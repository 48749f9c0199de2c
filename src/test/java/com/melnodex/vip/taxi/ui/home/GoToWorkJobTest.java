package com.melnodex.vip.taxi.ui.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.billing.ListenOrderDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: go to work, choose the listen mode and go off work from the home screen (request 18). */
@RunWith(RobolectricTestRunner.class)
public class GoToWorkJobTest {
    private OrderListFragment home;

    @Test
    public void goesToWorkChoosesTheListenModeAndGoesOffWork() throws Exception {
        DriverApp driver = DriverApp.start();
        try {
            assertTrue(driver.login("13800000000", "123456"));
            assertTrue(DriverApp.runUntil(() -> AppState.pushMode == 4, 5000)); // the profile says off duty
            home = driver.dialog(OrderListFragment.TAG);
            // Off duty, a listen mode is refused on the spot: no request, the dialog closes.
            DriverApp.tap(view(R.id.right_tuna_view));
            DriverApp.tap(R.id.instant_order_radio);
            assertEquals("请先上班", ShadowToast.getTextOfLatestToast());
            assertNull(driver.dialog(ListenOrderDialog.TAG));
            assertFalse(driver.server.requests.contains("/vip-d/driver/updteDriverListenStatus"));
            DriverApp.advance(3000); // the phrase is spoken to its end

            // Go to work: the confirm names the mode that comes back (all orders at first).
            DriverApp.tap(view(R.id.left_tuna_view));
            assertTrue(DriverApp.screenTexts().contains("上班并听全部订单"));
            DriverApp.tap(R.id.alert_dialog_confirm_button);
            assertTrue(DriverApp.runUntil(() -> AppState.pushMode == 1, 5000));
            assertHome(driver, 1, "已上班", "下班", "已上班并听全部订单", "正在听单中");
            assertTrue(view(R.id.only_online_text).isShown() && view(R.id.only_offline_text).isShown());
            DriverApp.advance(3000);

            // Only instant orders: the choice is spoken, the confirm reaches the server, home shows that mode.
            DriverApp.tap(view(R.id.right_tuna_view));
            DriverApp.tap(R.id.instant_order_radio);
            assertEquals("只听即时单", lastSpoken());
            DriverApp.tap(R.id.confirm);
            assertTrue(DriverApp.runUntil(() -> AppState.pushMode == 2, 5000));
            assertNull(driver.dialog(ListenOrderDialog.TAG));
            assertEquals(2, listenStatus(driver));
            assertTrue(view(R.id.only_online_text).isShown() && !view(R.id.only_offline_text).isShown());
            DriverApp.advance(3000);

            // Off work: asked first, then the server, the home screen, the phrase and the service's notice.
            DriverApp.tap(view(R.id.left_tuna_view));
            assertTrue(DriverApp.screenTexts().contains("确定要下班吗？"));
            DriverApp.tap(R.id.alert_dialog_confirm_button);
            assertTrue(DriverApp.runUntil(() -> AppState.pushMode == 4, 5000));
            assertHome(driver, 4, "已下班", "上班", "已下班，不能听单", "已收车，暂停听单");
            DriverApp.advance(5000);

            // Back to work restores the mode left (instant orders), as the confirm says.
            DriverApp.tap(view(R.id.left_tuna_view));
            assertTrue(DriverApp.screenTexts().contains("上班并只听即时单"));
            DriverApp.tap(R.id.alert_dialog_confirm_button);
            assertTrue(DriverApp.runUntil(() -> AppState.pushMode == 2, 5000));
            assertHome(driver, 2, "已上班", "下班", "已上班并只听即时单", "正在听单中");
        } finally {
            driver.stop();
        }
    }

    private void assertHome(DriverApp driver, int mode, String status, String button, String phrase, String notice)
            throws InterruptedException {
        assertEquals(mode, listenStatus(driver));
        assertEquals(status, ((TextView) view(R.id.status_text)).getText().toString());
        assertEquals(asList(button), DriverApp.texts(view(R.id.left_tuna_view)));
        assertEquals(phrase, lastSpoken());
        // The service follows on its own thread (event 30004): its notice tells the duty.
        assertTrue(DriverApp.runUntil(() -> notice.equals(shadowOf(driver.service).getLastForegroundNotification()
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString()), 5000));
    }

    /** A view of the home screen (the dialogs in front have views of the same ids). */
    private View view(int id) {
        return home.getView().findViewById(id);
    }

    private static int listenStatus(DriverApp driver) {
        return driver.me().get("listenStatus").getAsInt();
    }

    private static String lastSpoken() {
        List<String> spoken = SpeechSynthesizer.getSynthesizer().spoken;
        return spoken.get(spoken.size() - 1);
    }
}
