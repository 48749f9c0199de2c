/*
 * Builds a throwaway SQLite database through ORMLite, using a local Row mapping of the message
 * table, and inserts three messages. It then checks that MessageCleaner.checkAndCleanMessages
 * deletes those sent more than validDay days ago and returns how many it removed. The driver id is
 * set on the shared AppState session first and reset in tearDown.
 */
package com.melnodex.driver.providers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Stored messages expire after their number of valid days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCleanerTest {

    /** The columns of the message table that the cleaner reads. */
    @DatabaseTable(tableName = "message")
    static class Row {
        /**
         * ORMLite generates this id on create and writes it back into the object, which is what
         * lets recent.id be compared after the clean.
         */
        @DatabaseField(generatedId = true, columnName = "_id")
        long id;
        @DatabaseField(columnName = "driverId")
        String driverId;
        @DatabaseField(columnName = "messageType")
        int messageType;
        @DatabaseField(columnName = "validDay")
        int validDay;
        @DatabaseField(columnName = "sendTime")
        long sendTime;
        @DatabaseField(columnName = "top")
        int top;

        /**
         * ORMLite needs a no-argument constructor to build the rows it reads back.
         */
        Row() {
        }

        /**
         * Every row gets the driver id the test puts on the session, while messageType and top
         * stay 0.
         */
        Row(int validDay, long sendTime) {
            this.driverId = "13800000000";
            this.validDay = validDay;
            this.sendTime = sendTime;
        }
    }

    @After
    public void tearDown() {
        // locationInfo is shared static state, so a fresh one keeps this test's driver id out of
        // the next.
        AppState.locationInfo = new LocationInfo();
    }

    @Test
    public void onlyMessagesOlderThanTheirValidDaysAreDeleted() throws Exception {
        AppState.locationInfo.setDriverId("13800000000");
        // The helper creates no tables itself, because TableUtils builds the table from Row's
        // annotations.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "cleaner.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        AndroidConnectionSource source = new AndroidConnectionSource(helper);
        TableUtils.createTable(source, Row.class);
        Dao<Row, Long> dao = DaoManager.createDao(source, Row.class);
        // Milliseconds in a day: 24 × 60 × 60 × 1000.
        long day = 86400000L;
        long now = System.currentTimeMillis();
        // This row has ten valid days and was sent eleven days ago, so it has expired.
        dao.create(new Row(10, now - 11 * day));
        Row recent = new Row(10, now - 2 * day);
        // This row has ten valid days and was sent two days ago, so it is kept.
        dao.create(recent);
        Row shortLived = new Row(1, now - 2 * day);
        // This row has one valid day and was sent two days ago, so it has expired.
        dao.create(shortLived);

        // Two of the three rows go, and the cleaner returns that count.
        assertEquals(2, MessageCleaner.checkAndCleanMessages(dao));
        assertEquals(1, dao.countOf());
        // The one row left is the recent one, matched by its generated id.
        assertEquals(recent.id, dao.queryForAll().get(0).id);
        // Closing the source releases the helper's database.
        source.close();
    }
}
