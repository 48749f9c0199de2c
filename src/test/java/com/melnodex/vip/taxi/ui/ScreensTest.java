/*
 * Starts the app through DriverApp, checks the two home fragments, then shows each dialog fragment
 * in turn in the main activity's fragment manager and builds two further activities directly. For
 * every screen, missingViews records each View-typed field still null after the screen is up, and
 * all names gather into one list that is asserted empty at the end, so one run reports every
 * unbound view. Screens that need data first get an order, statistics, history or note object
 * parsed from JSON. If the test fails before stop, the server keeps running until the next
 * DriverApp.start stops it.
 */
package com.melnodex.vip.taxi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melnodex.driver.data.OrderItemData;
import com.melnodex.driver.data.parsers.HistoryOrder;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.data.parsers.OrderNoteParser;
import com.melnodex.driver.data.parsers.OrderStatisticsParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.ui.billing.*;
import com.melnodex.vip.taxi.ui.container.DSettingActivity;
import com.melnodex.vip.taxi.ui.container.DriverMainActivity;
import com.melnodex.vip.taxi.ui.container.NaviCustomActivity;
import com.melnodex.vip.taxi.ui.home.HomeFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every screen opens in the main activity, started as the launcher starts it, with the views it looks up. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** The views a screen keeps in its own fields are all found in its layout. */
    private static List<String> missingViews(Object screen) throws IllegalAccessException {
        // getDeclaredFields covers only the screen's own class, not its superclasses;
        // setAccessible lets private fields be read. A null field "map" of HomeFragment would add
        // "HomeFragment.map".
        List<String> missing = new ArrayList<>();
        for (Field field : screen.getClass().getDeclaredFields()) {
            // isAssignableFrom also takes subclasses such as TextView or EditText fields; fields
            // of other types, like lists of views, are not checked.
            if (View.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                if (field.get(screen) == null) {
                    missing.add(screen.getClass().getSimpleName() + "." + field.getName());
                }
            }
        }
        return missing;
    }

    @Test
    public void everyScreenOpensInTheMainActivity() throws Exception {
        DriverApp driver = DriverApp.start();
        Application app = driver.app;
        DriverMainActivity activity = driver.activity;
        FragmentManager fm = activity.getSupportFragmentManager();
        List<String> missing = new ArrayList<>();
        // The activity's own setup in DriverApp.start added these two fragments, so they are
        // checked as found rather than shown again.
        assertTrue(fm.findFragmentByTag(HomeFragment.TAG) instanceof HomeFragment);
        assertTrue(fm.findFragmentByTag(com.melnodex.vip.taxi.ui.home.OrderListFragment.TAG) instanceof com.melnodex.vip.taxi.ui.home.OrderListFragment);
        missing.addAll(missingViews(fm.findFragmentByTag(HomeFragment.TAG)));
        missing.addAll(missingViews(fm.findFragmentByTag(com.melnodex.vip.taxi.ui.home.OrderListFragment.TAG)));

        // org.json accepts the unquoted names and single-quoted strings used here; this one order
        // feeds the bidding, billing, call, navigation, forced-order and incoming-order screens.
        Order order = new Order();
        order.parseJson(new JSONObject("{orderId:'o1',customerName:'张',customerPhone:'13900000000',appointTime:'2024-05-01 08:30:00',"
                + "estFee:35,orderType:1,prodType:1,status:35,orderNote:'门口',startLoc:{addr:'人民广场',addr2:'2号口',lat:31.23,lng:121.47},"
                + "destLoc:{addr:'虹桥',addr2:'T2',lat:31.19,lng:121.33}}"));
        OrderItemData item = new OrderItemData(order);
        OrderStatisticsParser statistics = new OrderStatisticsParser();
        statistics.parseJson(new JSONObject("{orderId:'o1',totalSec:600,totalDis:5300,status:41}"));
        HistoryOrder history = new HistoryOrder();
        history.orderId = "o1";
        // ShareDialog reads its link from this bundle under "shareUrl".
        Bundle share = new Bundle();
        share.putString("shareUrl", "http://127.0.0.1:18080/");

        BiddingFragment bidding = BiddingFragment.newInstance();
        bidding.setOrderItem(item);
        BillingAssistantFragment billing = BillingAssistantFragment.newInstance();
        billing.setOrder(statistics);
        billing.setOrderInfo(order);
        CustomerCallDialog call = CustomerCallDialog.newInstance();
        call.setOrder(order);
        MapAppDialog mapApps = MapAppDialog.newInstance();
        NavigationFragment navigation = NavigationFragment.newInstance();
        navigation.setOrder(order);
        OrderDetailDialog detail = OrderDetailDialog.newInstance();
        detail.setOrder(history);
        OrderForceFragment2 forced = OrderForceFragment2.newInstance();
        forced.setOrder(item);
        OrderListFragment incoming = OrderListFragment.newInstance();
        incoming.setPendingOrder(item);
        OrderVoiceFragment note = OrderVoiceFragment.newInstance();
        note.setOrderInfo(new OrderNoteParser("o1", "请到北门"));

        // Each entry is a fresh instance; its simple class name becomes its fragment tag below, so
        // two screens of one class would share a tag.
        DialogFragment[] screens = { ActionDialogFragment.newInstance(), bidding, billing, new BindAlipayFragment(), call,
                EndBillingDialog.newInstance(), ListenOrderDialog.newInstance(new Bundle()), LoginDialog.newInstance(), mapApps,
                MessageDialog.newInstance(1, "标题", "内容", "取消", 1, "http://127.0.0.1:18080/"), navigation, detail,
                new OrderFeedbackFragment(), new OrderForceFragment(), forced, OrderHistoryFragment.newInstance(), incoming,
                PendingOrderListFragment.newInstance(), note, PromptDialog.newInstance(), ResetPasswordDialog.newInstance(),
                ServerIpDialog.newInstance(), SettingsFragment.newInstance(), ShareDialog.newInstance(share),
                UserCenterFragment.newInstance(), UserMessageDialogFragment.newInstance(),
                WebViewFragment.newInstance(2131230843, "http://127.0.0.1:18080/web-customer/driver/income/income.htm") };
        for (DialogFragment screen : screens) {
            String tag = screen.getClass().getSimpleName();
            // Each DialogUtils call is followed by an idle, so what it posted to the main looper
            // has run before the next step and before the checks.
            DialogUtils.removeDialogFragment(fm, tag);
            DriverApp.idle();
            DialogUtils.showDialogFragment(fm, screen, tag);
            DriverApp.idle();
            // The tag as message names the screen that did not come up.
            assertTrue(tag, screen.isAdded() && screen.getDialog().isShowing());
            missing.addAll(missingViews(screen));
        }

        // These two are separate activities, built and set up by Robolectric on their own rather
        // than inside the main activity; the navigation one receives the order as the "orderinfo"
        // extra.
        Intent navi = new Intent(app, NaviCustomActivity.class).putExtra("orderinfo", order);
        missing.addAll(missingViews(Robolectric.buildActivity(NaviCustomActivity.class, navi).setup().get()));
        missing.addAll(missingViews(Robolectric.buildActivity(DSettingActivity.class).setup().get()));
        // Comparing against an empty list puts every missing field name into the failure message
        // at once.
        assertEquals(new ArrayList<String>(), missing);
        driver.stop();
    }
}
