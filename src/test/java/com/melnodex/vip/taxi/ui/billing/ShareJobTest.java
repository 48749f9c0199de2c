/*
 * Tests sharing from the reward page. The page's registered DriverBridge object is called directly
 * to open ShareDialog. With no WeChat package installed, both WeChat buttons only show a toast and
 * leave the dialog open. The SMS button starts a view intent carrying the page and closes the
 * dialog. Once a package with WeChat's name is installed, the friend button closes the dialog and
 * a chat-scene request with the page's title and URL lands in WXAPIFactory.sent.
 */
package com.melnodex.vip.taxi.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.jalsania.driver.bridge.ProxyBridge;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 29: a page's share link opens ShareDialog; without WeChat, SMS carries the page; with it, WeChat does. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private DriverApp driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void sharedBySmsWithoutWeChatAndByWeChatWithIt() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        DriverApp.tap(R.id.server_ip_dialog_cancel_button);
        DriverApp.tap(R.id.title_back_btn);
        DriverApp.advance(1000);
        DriverApp.tap(R.id.reward_layout);
        // The reward page's share link calls its bridge as the page's script does.
        WebView page = ((WebViewFragment) driver.dialog(WebViewFragment.TAG)).getView().findViewById(R.id.id_page_web_viewer);
        // The WebView's shadow returns the object added under this name, so the bridge can be
        // called without running any script.
        ProxyBridge bridge = (ProxyBridge) shadowOf(page).getJavascriptInterface("DriverBridge");
        bridge.shareByDialog("http://127.0.0.1:18080/driver/subsidyRule.html", "奖励规则", "高峰时段车费按1.2倍计入收入");
        // Runs queued main-thread work so the dialog exists before it is looked up.
        DriverApp.idle();
        assertNotNull(driver.dialog(ShareDialog.TAG));

        int toasts = ShadowToast.shownToastCount();
        DriverApp.tap(R.id.wechat_friend);
        DriverApp.tap(R.id.timeline);
        // Exactly one toast per WeChat tap, and the dialog stays open.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("您未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        assertNotNull(driver.dialog(ShareDialog.TAG));

        DriverApp.tap(R.id.sms);
        Intent sms = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The body is title, text and URL joined with no separators.
        assertEquals("奖励规则高峰时段车费按1.2倍计入收入http://127.0.0.1:18080/driver/subsidyRule.html", sms.getStringExtra("sms_body"));
        assertNull(driver.dialog(ShareDialog.TAG));

        // With WeChat installed, the page goes to a friend's chat.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name through the shadow package manager makes the
        // app treat WeChat as present.
        shadowOf(driver.app.getPackageManager()).installPackage(wechat);
        // The SMS tap closed the first dialog, so the bridge is called again to open a new one.
        bridge.shareByDialog("http://127.0.0.1:18080/driver/subsidyRule.html", "奖励规则", "高峰时段车费按1.2倍计入收入");
        DriverApp.idle();
        DriverApp.tap(R.id.wechat_friend);
        assertNull(driver.dialog(ShareDialog.TAG));
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
        // The newest request sent through the SDK must target the friend chat (WXSceneSession) and
        // carry the page's title and URL.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("奖励规则", sent.message.title);
        assertEquals("http://127.0.0.1:18080/driver/subsidyRule.html", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
    }
}
