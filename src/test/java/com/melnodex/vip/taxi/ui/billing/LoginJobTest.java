package com.melnodex.vip.taxi.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: log in from LoginDialog (request 2: RSA password and AES key, the secret decrypted with that key);
 * an empty phone, an empty password and a wrong password are refused with their message; the session
 * outlives a restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private DriverApp driver;

    @Test
    public void refusesEmptyAndWrongInputThenLogsInAndKeepsTheSession() throws Exception {
        driver = DriverApp.start();
        try {
            assertTrue(DriverApp.runUntil(() -> driver.dialog(LoginDialog.TAG) != null && driver.dialog(LoginDialog.TAG).isResumed(), 5000));
            View login = ((LoginDialog) driver.dialog(LoginDialog.TAG)).getView();
            // Empty phone, then empty password: refused in the dialog, nothing sent.
            DriverApp.tap(login.findViewById(R.id.login_button));
            assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
            DriverApp.type(login.findViewById(R.id.login_phone_input), "13800000000");
            DriverApp.tap(login.findViewById(R.id.login_button));
            assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
            assertFalse(driver.server.requests.contains("/vip-d/driver/signInUp"));

            // A wrong password: the server's message; no session, the dialog stays.
            assertFalse(driver.login("13800000000", "654321"));
            assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
            assertNotNull(driver.dialog(LoginDialog.TAG));

            // The right one: the token and the decrypted secret sign what follows (the profile comes back).
            assertTrue(driver.login("13800000000", "123456"));
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertEquals(16, AppState.locationInfo.getSecret().length());
            assertTrue(DriverApp.runUntil(() -> DriverApp.screenTexts().contains("王师傅"), 10000));

            // A new process finds the session and signs with it: no login, the profile comes back again.
            driver = driver.restart();
            assertTrue(DriverApp.runUntil(() -> DriverApp.screenTexts().contains("王师傅"), 10000));
            assertNull(driver.dialog(LoginDialog.TAG));
            assertEquals(2, driver.server.requests.stream().filter("/vip-d/driver/signInUp"::equals).count());
        } finally {
            driver.stop();
        }
    }
}
