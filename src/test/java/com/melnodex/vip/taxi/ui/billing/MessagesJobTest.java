package com.melnodex.vip.taxi.ui.billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 24: notices pushed [20, 21, and with the silence 264] are stored, counted on the unread dot, shown as a
 * dialog or a notification by their actProps, marked read when seen, and cleaned once older than their valid days.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {
    private static final String PHONE = "13800000000";

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void noticesAreStoredCountedShownReadAndCleaned() throws Exception {
        DriverApp driver = DriverApp.start();
        try {
            assertTrue(driver.login(PHONE, "123456"));
            assertTrue(DriverApp.runUntil(() -> driver.server.state().toString().contains("\"connected\":true"), 5000));
            View dot = DriverApp.view(R.id.message_dot_view);
            assertEquals(View.INVISIBLE, dot.getVisibility());

            // A message for the box only (actProps 1): stored unread, the dot lights, nothing pops up.
            driver.server.notice(PHONE, 20,
                    json("{'noticeType':2,'noticeHeader':'派单通知','noticeContent':'今晚加班','desp':'今晚高峰'}"));
            assertTrue(DriverApp.runUntil(() -> dot.getVisibility() == View.VISIBLE, 5000));
            assertEquals(1, driver.app.getUnreadCount());
            DriverApp.advance(1000);
            assertNull(driver.dialog(MessageDialog.TAG));

            // An announcement asking for a notification (actProps 2) that opens a page: its sound, and its tap.
            String page = "http://127.0.0.1:18080/driver/more/index.htm";
            driver.server.notice(PHONE, 21, json("{'noticeHeader':'公告','noticeContent':'系统升级','desp':'今晚系统升级',"
                    + "'actProps':2,'actType':1,'actContent':'" + page + "'}"));
            NotificationManager notices = driver.app.getSystemService(NotificationManager.class);
            assertTrue(DriverApp.runUntil(() -> shadowOf(notices).getAllNotifications().size() == 2, 5000));
            Notification shown = shadowOf(notices).getNotification(0);
            assertEquals("今晚系统升级", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("android.resource://com.melnodex.vip.taxi/" + R.raw.car_broadcast, shown.sound.toString());
            shown.contentIntent.send();
            DriverApp.idle();
            String opened = shadowOf((WebView) DriverApp.view(R.id.id_page_web_viewer)).getLastLoadedUrl();
            assertTrue(opened, opened.startsWith(page + "?"));
            DriverApp.tap(R.id.id_page_back_button);

            // The silence comes with its notice (stored; no action, so no notification); one without content is dropped.
            driver.server.silence(PHONE, "违规接单");
            driver.server.push(PHONE, 20, json("{'noticeType':0,'noticeHeader':'空','actProps':1}"));
            assertTrue(DriverApp.runUntil(() -> driver.unconfirmed() == 0, 5000));
            assertEquals(3, driver.app.getUnreadCount());
            assertEquals(2, shadowOf(notices).getAllNotifications().size());

            // The announcement was received 11 days ago: past its 7 valid days, the box no longer lists it.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(driver.app.getDatabasePath("message.db").getPath(), null, 0);
            db.execSQL("UPDATE message SET sendTime = sendTime - 11 * 86400000 WHERE noticeTitle = '公告'");
            db.close();
            DriverApp.advance(600);
            DriverApp.tap(R.id.notice_layout);
            View box = driver.dialog(UserMessageDialogFragment.TAG).getView();
            assertTrue(DriverApp.runUntil(() -> DriverApp.texts(box).containsAll(asList("派单通知", "今晚加班")), 5000));
            DriverApp.tap(R.id.button_messagebox_announcement_tab);
            assertTrue(DriverApp.runUntil(() -> DriverApp.texts(box).contains("禁言通知"), 5000));
            assertFalse(DriverApp.texts(box).contains("系统升级"));
            assertEquals(0, driver.app.getUnreadCount());
            DriverApp.tap(R.id.button_messagebox_close);
            assertEquals(View.INVISIBLE, dot.getVisibility());

            // A message asking for a dialog now (actProps 4), read once shown; its action opens the order history.
            driver.server.notice(PHONE, 20, json("{'noticeType':2,'noticeHeader':'历史订单','noticeContent':'查看','desp':'请核对上周订单',"
                    + "'actProps':4,'actType':2,'applicationPages':'4'}"));
            assertTrue(DriverApp.runUntil(() -> {
                DriverApp.advance(100);
                return driver.dialog(MessageDialog.TAG) != null;
            }, 5000));
            View dialog = driver.dialog(MessageDialog.TAG).getView();
            assertTrue(DriverApp.texts(dialog).containsAll(asList("历史订单", "请核对上周订单")));
            assertEquals(0, driver.app.getUnreadCount());
            DriverApp.advance(600);
            DriverApp.tap(R.id.confirm_btn);
            assertTrue(driver.dialog(OrderHistoryFragment.TAG).isAdded());
        } finally {
            driver.stop();
        }
    }
}
