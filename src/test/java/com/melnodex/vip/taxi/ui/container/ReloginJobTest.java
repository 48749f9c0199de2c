package com.melnodex.vip.taxi.ui.container;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.common.CacheManager;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.billing.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: forced re-login. The socket receipt "1002" (the dispatcher ends the session) and HTTP code 101
 * (the server no longer knows the token) clear the session and ask to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReloginJobTest {
    private static final String PHONE = "13800000000";

    @Test
    public void receipt1002AndCode101ClearTheSessionAndAskToLogInAgain() throws Exception {
        DriverApp driver = DriverApp.start();
        try {
            assertTrue(driver.login(PHONE, "123456"));
            assertTrue(DriverApp.runUntil(() -> connected(driver), 10000));
            driver.server.kick(PHONE);
            assertAskedToLogInAgain(driver);
        } finally {
            driver.stop();
        }
        // The server forgot the session while the app was closed: the kept token gets code 101 at the next start.
        DriverApp again = DriverApp.start();
        try {
            assertAskedToLogInAgain(again);
        } finally {
            again.stop();
        }
    }

    /**
     * The session cleared and kept no more, the socket closed, the prompt shown; its button opens the login,
     * after which all runs again.
     */
    private static void assertAskedToLogInAgain(DriverApp driver) throws InterruptedException {
        assertTrue(DriverApp.runUntil(() -> driver.dialog(PromptDialog.TAG) != null, 10000));
        assertFalse(AppState.locationInfo.isLoggedIn());
        assertNull(CacheManager.getInstance().readObject(DriverApplication.getAppContext(), "account_info"));
        assertTrue(DriverApp.runUntil(() -> !driver.service.getDispatchManager().isRunning() && !connected(driver), 5000));
        DriverApp.tap(R.id.prompt_next_button);
        assertTrue(driver.login(PHONE, "123456"));
        assertTrue(DriverApp.runUntil(() -> connected(driver), 10000));
    }

    private static boolean connected(DriverApp driver) {
        return driver.me().get("connected").getAsBoolean();
    }
}
