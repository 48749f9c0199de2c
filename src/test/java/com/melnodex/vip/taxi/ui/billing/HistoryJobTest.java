package com.melnodex.vip.taxi.ui.billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 19 and 20: the order history with an order's fees, and the grab statistics with the feedback list, both paged by 10. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {
    private static final String PHONE = "13800000000";
    private DriverApp driver;

    @After
    public void stop() {
        driver.stop();
    }

    /** The driver scrolls to the list's end and pulls it up, as XListView loads the next page. */
    private static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        DriverApp.advance(100);
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
        DriverApp.idle();
    }

    private int requests(String path) {
        return (int) driver.server.requests.stream().filter(path::equals).count();
    }

    /** Pages of 10: a full page keeps the rows read in place, the third page holds the 21st row, and a pull past it asks for nothing more. */
    private void pages(ListView list, String path) throws InterruptedException {
        assertTrue(DriverApp.runUntil(() -> list.getCount() == 10, 5000));
        pullUp(list);
        assertTrue(DriverApp.runUntil(() -> list.getCount() == 20, 5000));
        DriverApp.advance(100);
        assertTrue(list.getFirstVisiblePosition() > 0);
        pullUp(list);
        assertTrue(DriverApp.runUntil(() -> list.getCount() == 21, 5000));
        pullUp(list);
        assertEquals(3, requests(path));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void historyLoadsPageByPageAndAnOrderShowsItsFees() throws Exception {
        driver = DriverApp.start();
        // 21 trips of the driver's before, in the server's store: a fare of two fee items each; the second newest was cancelled.
        Object store = ReflectionHelpers.getField(driver.server, "store");
        for (int i = 0; i < 21; i++) {
            Object order = ReflectionHelpers.callInstanceMethod(store, "newOrder",
                    ClassParameter.from(Map.class, new HashMap<String, String>()), ClassParameter.from(int.class, 1));
            ReflectionHelpers.setField(order, "driver", PHONE);
            ReflectionHelpers.setField(order, "status", i == 19 ? 70 : 43);
            ReflectionHelpers.setField(order, "price", 22.5);
            ((Map<String, Double>) ReflectionHelpers.getField(order, "fees")).put("起步价", 10.0);
            ((Map<String, Double>) ReflectionHelpers.getField(order, "fees")).put("里程费", 12.5);
        }
        assertTrue(driver.login(PHONE, "123456"));
        DriverApp.advance(600);
        DriverApp.tap(R.id.order_history_layout);
        ListView list = (ListView) DriverApp.view(R.id.lv_history_orders);
        pages(list, "/vip-d/driver/vipDriverHistoryOrder");

        // The newest trip opens its detail: the fee items the server itemised, and its outcome.
        list.setSelection(1);
        DriverApp.advance(100);
        assertTrue(DriverApp.texts(list).contains("已取消"));
        list.setSelection(0);
        DriverApp.advance(100);
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderDetailDialog detail = driver.dialog(OrderDetailDialog.TAG);
        List<String> texts = DriverApp.texts(detail.getView());
        assertTrue(texts.get(0), texts.get(0).matches("订单号：D\\d{8}0021"));
        assertTrue(texts.toString(),
                texts.containsAll(asList("经济型", "人民广场", "火车站", "起步价", "10.0", "里程费", "12.5", "已完成")));
    }

    @Test
    public void statisticsCountTheForcedOrdersAndTheirFeedbackLoadsPageByPage() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login(PHONE, "123456"));
        assertTrue(DriverApp.runUntil(() -> driver.server.state().toString().contains("\"connected\":true"), 5000));
        // 21 orders assigned to the driver while off duty: offered, none accepted.
        for (int i = 0; i < 21; i++) {
            driver.server.pushOrder(PHONE, true, new HashMap<>());
        }
        assertTrue(DriverApp.runUntil(() -> driver.unconfirmed() == 0, 5000));
        DriverApp.advance(600);
        DriverApp.tap(R.id.customer_info_layout);
        DriverApp.advance(600);
        DriverApp.tap(R.id.layout_force_entry);
        ListView list = (ListView) DriverApp.view(R.id.comment_list);
        pages(list, "/vip-d/driver/getOrderDriverFeedbacks");
        List<String> texts = DriverApp.texts(driver.dialog(OrderFeedbackFragment.class.getSimpleName()).getView());
        assertEquals(asList("收到", "21", "抢单", "0", "好评率", "0%"), texts.subList(3, 9));
        assertTrue(texts.contains("拒接"));
    }
}
