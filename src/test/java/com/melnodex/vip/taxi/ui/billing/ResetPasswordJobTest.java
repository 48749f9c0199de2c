package com.melnodex.vip.taxi.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.views.ViewCustomEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3: reset the password by SMS captcha from the login dialog (requests 1 and 3); the captcha button
 * counts down 60 s with the phone locked.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {
    @Test
    public void sendsACaptchaCountsDownAndResetsThePassword() throws Exception {
        DriverApp driver = DriverApp.start();
        try {
            assertTrue(DriverApp.runUntil(() -> driver.dialog(LoginDialog.TAG) != null && driver.dialog(LoginDialog.TAG).isResumed(), 5000));
            View login = ((LoginDialog) driver.dialog(LoginDialog.TAG)).getView();
            DriverApp.type(login.findViewById(R.id.login_phone_input), "13900000000");
            DriverApp.tap(login.findViewById(R.id.login_forgot_password));
            View reset = ((ResetPasswordDialog) driver.dialog(ResetPasswordDialog.TAG)).getView();
            ViewCustomEditText phone = reset.findViewById(R.id.reset_phone_input);
            Button captcha = reset.findViewById(R.id.reset_captcha_button);
            // The typed phone comes along; the server knows no such driver: its message, the button stays.
            assertEquals("13900000000", phone.getText());
            tapAndWait(captcha);
            assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
            assertTrue(captcha.isEnabled());

            // A known phone: the captcha goes out by SMS, the phone is locked and the button counts down.
            DriverApp.type(phone, "13800000000");
            tapAndWait(captcha);
            assertNotNull(driver.me().get("captcha"));
            assertEquals("60s", captcha.getText().toString());
            assertFalse(captcha.isEnabled() || phone.findViewById(R.id.et_custom_input).isEnabled());
            DriverApp.advance(1000);
            assertEquals("59s", captcha.getText().toString());

            // No captcha typed, then a wrong one: refused with their messages.
            Button submit = reset.findViewById(R.id.reset_submit_button);
            DriverApp.tap(submit);
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
            DriverApp.type(reset.findViewById(R.id.reset_captcha_input), "0000000");
            tapAndWait(submit);
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

            // The captcha from the SMS: the password is reset and the result says the new one is sent.
            DriverApp.type(reset.findViewById(R.id.reset_captcha_input), driver.me().get("captcha").getAsString());
            DriverApp.tap(submit);
            assertTrue(DriverApp.runUntil(() -> DriverApp.screenTexts().contains("密码重置成功，新密码已通过短信发送给您"), 5000));
            DriverApp.advance(60_000);
            assertEquals("获取验证码", captcha.getText().toString());
            assertTrue(captcha.isEnabled() && phone.findViewById(R.id.et_custom_input).isEnabled());
            DriverApp.tap(R.id.alert_dialog_confirm_button);
            assertNull(driver.dialog(ResetPasswordDialog.TAG));
            assertNull(driver.dialog(ActionDialogFragment.TAG));

            // Back in the login dialog: the old password is refused, the new one logs in.
            assertFalse(driver.login("13800000000", "123456"));
            assertTrue(driver.login("13800000000", driver.me().get("password").getAsString()));
        } finally {
            driver.stop();
        }
    }

    private static void tapAndWait(View button) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        DriverApp.tap(button);
        DriverApp.runUntil(() -> ShadowToast.shownToastCount() > toasts || !button.isEnabled(), 5000);
    }
}
