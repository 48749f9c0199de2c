/*
 * Each test starts its own driver and logs in; the @After hook stops it. The first test opens the
 * home panel, then the user centre from the profile row, and checks the shown text, the avatar and
 * the call intent. The second test opens the Alipay form from the user centre and checks when its
 * bind button is enabled. The private served helper polls an ImageView until the server's picture
 * is in place.
 */
package com.melnodex.vip.taxi.ui.billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.home.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 and 23: the profile rows and the user centre with the driver's picture, and binding Alipay from there. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {
    private DriverApp driver;

    @After
    public void stop() {
        driver.stop();
    }

    /** The picture the server serves (64 px) once the image loader's threads delivered it. */
    private static boolean served(ImageView avatar) throws InterruptedException {
        // Each poll moves the clock 100 ms so the loader's delivery can run, and succeeds only
        // once the drawable exists and is 64 px wide; a missing drawable or one of any other width
        // keeps it polling until 5000 ms pass.
        return DriverApp.runUntil(() -> {
            DriverApp.advance(100);
            Drawable picture = avatar.getDrawable();
            return picture != null && picture.getIntrinsicWidth() == 64;
        }, 5000);
    }

    @Test
    public void profileRowsAndUserCenterShowTheDriverWithHisPicture() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        View home = driver.dialog(HomeFragment.TAG).getView();
        // The driver's name arrives after login, so the test waits up to 5000 ms for it before
        // checking the other home texts.
        assertTrue(DriverApp.runUntil(() -> DriverApp.texts(home).contains("王师傅"), 5000));
        assertTrue(DriverApp.texts(home).containsAll(asList("4.9", "今日接单 0 单")));
        assertTrue(served(home.findViewById(R.id.avatar_view)));
        // No balance yet: no withdraw row.
        assertEquals(View.GONE, home.findViewById(R.id.withdraw_layout).getVisibility());

        DriverApp.advance(600);
        DriverApp.tap(R.id.customer_info_layout);
        // The user centre is found as a dialog by its tag; its view must exist, or the text checks
        // below would fail with no view to read.
        View center = driver.dialog(UserCenterFragment.TAG).getView();
        assertTrue(DriverApp.texts(center)
                .containsAll(asList("个人中心", "王师傅", "1001", "商务", "沪A12345", "别克GL8", "服务单数", "0", "4.9")));
        assertTrue(served(center.findViewById(R.id.networkImageView_avatar)));

        // "Change company" is a call to the service line, once confirmed.
        DriverApp.tap(R.id.button_us_mc_right_text);
        // Without this confirmation no activity is started, and the intent read next would be
        // missing.
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        // Robolectric's getNextStartedActivity returns the oldest intent the app has started and
        // removes it from its queue.
        Intent call = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008000000", call.getDataString());
    }

    @Test
    public void alipayIsBoundOnceAccountAndNameAreTyped() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        DriverApp.advance(600);
        DriverApp.tap(R.id.customer_info_layout);
        DriverApp.tap(R.id.txt_us_mc_message_entry);
        View bind = DriverApp.view(R.id.btn_alipay_bind);
        DriverApp.type(R.id.input_alipay_account, "wang@example.com");
        // An account alone leaves the button disabled; it is enabled only once the name is typed
        // as well.
        assertFalse(bind.isEnabled());
        DriverApp.type(R.id.input_alipay_name, "王师傅");
        assertTrue(bind.isEnabled());
        DriverApp.tap(bind);
        // Only the prefix is checked, so any toast that begins with "绑定" passes.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("绑定"));
        // Clearing the account again disables the button, so both fields are checked on every
        // change.
        DriverApp.type(R.id.input_alipay_account, "");
        assertFalse(bind.isEnabled());
        DriverApp.tap(R.id.close);
        // The bind dialog is looked up by its class's simple name; null means closing removed it.
        assertEquals(null, driver.dialog(BindAlipayFragment.class.getSimpleName()));
    }
}
