/*
 * Tests the server-address dialog. The first test starts a second DispatchServer, logs in, types
 * that server's address into the dialog and confirms. The app then shows its success toast,
 * finishes the activity and is logged out. After a restart, the start-up requests and the next
 * login go to the second server, while the first server gets no new requests. The second test
 * confirms with nothing entered, then with the current address padded by spaces, and checks that
 * neither changes the setting or closes the activity.
 */
package com.melnodex.vip.taxi.ui.billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import dispatch.DispatchServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 27: a server address typed into ServerIpDialog is kept and used from the next start on. */
@RunWith(RobolectricTestRunner.class)
public class ServerIpJobTest {
    private DriverApp driver;
    private DispatchServer other;

    /**
     * Runs after each test. The second server is only started by the first test, so it is stopped
     * only when the field was set.
     */
    @After
    public void stop() {
        driver.stop();
        if (other != null) {
            other.stop();
        }
    }

    @Test
    public void typedAddressTakenAndUsedAfterRestart() throws Exception {
        driver = DriverApp.start();
        // Port 18090 matches the address typed below, so the restarted app can reach this server.
        other = DispatchServer.start(18090, 18091); // a second stand-in on this machine
        assertTrue(driver.login("13800000000", "123456"));
        DriverApp.tap(R.id.server_ip_dialog_toggle_button);
        DriverApp.type(R.id.server_ip_dialog_input, "http://127.0.0.1:18090");
        DriverApp.tap(R.id.server_ip_dialog_confirm_button);
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.activity.isFinishing());
        assertFalse(AppState.locationInfo.isLoggedIn());

        // Taken before the restart; the last assertion expects the same count, so no request after
        // the restart reached the old server.
        int first = driver.server.requests.size();
        driver = driver.restart();
        assertTrue(DriverApp.runUntil(() -> other.requests.size() >= 3, 10000));
        // List.copyOf takes a snapshot because the server may still be adding requests; the first
        // three must come in exactly this order.
        assertEquals(asList("/vip-d/driver/testServer", "/vip-d/driver/cityList", "/vip-d/driver/conf"), List.copyOf(other.requests).subList(0, 3));
        assertTrue(driver.login("13800000001", "654321"));
        assertTrue(DriverApp.runUntil(() -> other.state().toString().contains("\"connected\":true"), 5000));
        assertEquals(first, driver.server.requests.size());
    }

    @Test
    public void noAddressOrTheCurrentOneChangesNothing() throws Exception {
        driver = DriverApp.start();
        DriverApp.tap(R.id.server_ip_dialog_confirm_button);
        assertEquals("请先选择或手动输入一个IP地址", ShadowToast.getTextOfLatestToast());
        DriverApp.tap(R.id.server_ip_dialog_toggle_button);
        // Despite the surrounding spaces, the address counts as the current one: the dialog
        // answers that nothing needs changing and the stored address stays unspaced.
        DriverApp.type(R.id.server_ip_dialog_input, " http://127.0.0.1:18080 ");
        DriverApp.tap(R.id.server_ip_dialog_confirm_button);
        assertEquals("你修改的IP为当前环境IP，不需要修改", ShadowToast.getTextOfLatestToast());
        assertFalse(driver.activity.isFinishing());
        assertEquals("http://127.0.0.1:18080", AppState.settings.getIp());
    }
}
