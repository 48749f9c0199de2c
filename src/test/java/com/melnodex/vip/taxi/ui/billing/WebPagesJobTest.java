package com.melnodex.vip.taxi.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.jalsania.driver.bridge.ProxyBridge;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import java.net.URL;
import java.util.HashMap;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 22: the web pages open on the server's pages, signed with the session, and the page's script reaches the app
 * through its bridge. Robolectric's WebView runs no script: the test reads the page as the WebView would, and calls
 * the bridge object the app registered, on a thread of its own as the page's script does.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {
    private DriverApp driver;

    @After
    public void stop() {
        driver.stop();
    }

    private WebView webView() {
        return driver.dialog(WebViewFragment.TAG).getView().findViewById(R.id.id_page_web_viewer);
    }

    /** The page the web view was asked to load, fetched from the server (redirects followed). */
    private String page() throws Throwable {
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/") && url.contains("token=") && url.contains("sig="));
        return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
    }

    /** Calls the bridge as the page's script does, from the web view's script thread; the call must return to it. */
    private void fromPage(Consumer<ProxyBridge> call) throws Throwable {
        ProxyBridge bridge = (ProxyBridge) shadowOf(webView()).getJavascriptInterface("DriverBridge");
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(() -> call.accept(bridge), "JavaBridge");
        script.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        script.start();
        script.join();
        if (thrown[0] != null) {
            throw thrown[0];
        }
        DriverApp.idle();
    }

    private String title() {
        return ((android.widget.TextView) DriverApp.view(R.id.id_page_title)).getText().toString();
    }

    @Test
    public void incomeAndRewardPagesTitleThemselvesAndShare() throws Throwable {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        DriverApp.advance(600);
        DriverApp.tap(R.id.income_layout);
        assertTrue(page().contains("累计收入 0.0 元"));
        fromPage(bridge -> bridge.setWebViewTitle("收入明细"));
        assertEquals("收入明细", title());
        // A page that fails to load gives way to the retry view; retry loads it again.
        ShadowWebView web = shadowOf(webView());
        web.getWebViewClient().onReceivedError(webView(), -2, "no network", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, DriverApp.view(R.id.load_fail).getVisibility());
        DriverApp.tap(R.id.btn_custom_retry);
        web.getWebViewClient().onPageFinished(webView(), web.getLastLoadedUrl());
        assertEquals(1, web.getReloadInvocations());
        assertEquals(View.VISIBLE, webView().getVisibility());
        DriverApp.tap(R.id.id_page_back_button);
        assertNull(driver.dialog(WebViewFragment.TAG));

        DriverApp.advance(600);
        DriverApp.tap(R.id.reward_layout);
        assertEquals("奖励规则", title());
        String rules = page();
        assertTrue(rules, rules.contains("DriverBridge.shareByDialog(location.href,'奖励规则'"));
        String href = shadowOf(webView()).getLastLoadedUrl();
        fromPage(bridge -> bridge.shareByDialog(href, "奖励规则", "高峰时段车费按1.2倍计入收入"));
        assertTrue(DriverApp.texts(driver.dialog(ShareDialog.TAG).getView()).contains("短信"));
        driver.<ShareDialog>dialog(ShareDialog.TAG).dismiss();
        fromPage(bridge -> bridge.shareByType(2, href, "奖励规则", "高峰"));
        Intent sms = shadowOf(driver.app).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("奖励规则高峰" + href, sms.getStringExtra("sms_body"));

        // Offline, a page row refuses to open.
        DriverApp.tap(R.id.id_page_back_button);
        shadowOf(driver.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DriverApp.advance(600);
        DriverApp.tap(R.id.reward_layout);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(driver.dialog(WebViewFragment.TAG));
    }

    @Test
    public void orderHelpAndReportPagesOpenFromTheOrderInProgress() throws Throwable {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        assertTrue(DriverApp.runUntil(() -> driver.server.state().toString().contains("\"connected\":true"), 5000));
        String order = driver.server.pushOrder("13800000000", false, new HashMap<>());
        driver.server.assign(order, "13800000000");
        assertTrue(DriverApp.runUntil(() -> driver.dialog(NavigationFragment.TAG) != null, 5000));

        DriverApp.tap(R.id.actionButton);
        assertTrue(page().contains("订单 " + order + "，状态 35"));
        fromPage(bridge -> bridge.setWebViewTitle("订单助手"));
        assertEquals("订单助手", title());
        DriverApp.tap(R.id.id_page_right_button);
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        assertEquals("tel:4008000000", shadowOf(driver.app).getNextStartedActivity().getDataString());
        DriverApp.tap(R.id.id_page_back_button);

        DriverApp.tap(R.id.button_show_order_detail);
        View report = DriverApp.view(R.id.call_report_button);
        assertEquals(View.VISIBLE, report.getVisibility());
        DriverApp.tap(report);
        assertEquals("行程投诉", title());
        assertTrue(page().contains("订单 " + order + "，乘客 张先生 13900000000"));
    }
}
