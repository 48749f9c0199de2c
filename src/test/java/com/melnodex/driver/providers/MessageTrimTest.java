/*
 * Inserts messages through MessageContentProvider as NoticeMessage content values. It then reads
 * the unread count, the message box and the announcements through the provider's URIs. Querying
 * the box both lists and trims, and afterwards the unread count drops by one. tearDown resets the
 * session's driver id and the helper singleton, so the next test builds a new helper.
 */
package com.melnodex.driver.providers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;

import com.melnodex.driver.data.parsers.NoticeMessage;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The message box keeps the driver's 100 newest messages, its pinned one first; announcements count apart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageTrimTest {

    @After
    public void tearDown() {
        AppState.locationInfo = new LocationInfo();
        // The helper is a static singleton, and clearing it by reflection stops the next test from
        // reusing this one.
        ReflectionHelpers.setStaticField(MessageDatabaseHelper.class, "instance", null);
    }

    /**
     * Every message belongs to the same driver and lives ten days, so none expires during the
     * test, and only type, title, send time and pin vary.
     */
    private static void insert(ContentResolver resolver, int messageType, String title, long sendTime, int top) {
        NoticeMessage message = new NoticeMessage();
        message.driverId = "13800000000";
        message.messageType = messageType;
        message.noticeTitle = title;
        message.validDay = 10;
        message.sendTime = sendTime;
        message.top = top;
        resolver.insert(MessageContentProvider.messageUri, message.toContentValues());
    }

    @Test
    public void listingTrimsEachGroupToItsHundredNewestKeepingThePinnedOne() {
        AppState.locationInfo.setDriverId("13800000000");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long now = System.currentTimeMillis();
        // This one is pinned with top 1 and is older than every ordinary message.
        insert(resolver, 2, "pinned", now - 1000000, 1);
        for (int i = 0; i < 100; i++) {
            // Message 0 is sent 100 s ago and message 99 is sent 1 s ago, so a higher i is newer.
            insert(resolver, 2, "message " + i, now - 1000 * (100 - i), 0);
        }
        // Type 0 is what the announcement query counts, apart from the type-2 messages.
        insert(resolver, 0, "announcement", now - 2000000, 0);
        Cursor unread = resolver.query(MessageContentProvider.unreadUri, null, null, null, null);
        unread.moveToFirst();
        // The unread count is 1 pinned + 100 ordinary + 1 announcement = 102.
        assertEquals(102, unread.getLong(0));

        Cursor box = resolver.query(MessageContentProvider.countHundredUri, null, null, null, null);
        // The 101 type-2 messages are cut to 100.
        assertEquals(100, box.getCount());
        box.moveToFirst();
        // The pinned message heads the box although it is the oldest.
        assertEquals("pinned", box.getString(box.getColumnIndex("noticeTitle")));
        box.moveToLast();
        // After the pinned one the rest run newest first, so the last row is message 1, and
        // message 0, the oldest unpinned, is missing.
        assertEquals("message 1", box.getString(box.getColumnIndex("noticeTitle")));
        unread = resolver.query(MessageContentProvider.unreadUri, null, null, null, null);
        unread.moveToFirst();
        // The unread count falls to 101, so the trim deleted message 0 from the table rather than
        // only leaving it out of the cursor.
        assertEquals(101, unread.getLong(0));
        // The announcement survives the trim of the type-2 group.
        assertEquals(1, resolver.query(MessageContentProvider.announcementUri, null, null, null, null).getCount());
    }
}
