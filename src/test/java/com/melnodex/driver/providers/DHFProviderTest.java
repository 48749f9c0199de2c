/*
 * Reaches DHFProvider only through the application's ContentResolver. It inserts one row into the
 * common-address table and one into the user-info table. Each table is then queried with a
 * selection argument, and the test checks the stored values, the generated id and the value of a
 * column that was never set.
 */
package com.melnodex.driver.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The provider registered in the manifest keeps the driver's account and common addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DHFProviderTest {

    @Test
    public void answersAQueryWithTheRowsInsertedInEachTable() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues address = new ContentValues();
        address.put("wordname", "机场");
        address.put("address", "T3");
        // The returned Uri ends in the new row's id, which ContentUris.parseId reads back below.
        Uri row = resolver.insert(DHFProvider.commonAddressUri, address);
        ContentValues user = new ContentValues();
        user.put("user_phone", "13800000000");
        user.put("user_secret", "s");
        user.put("user_token", "t");
        resolver.insert(DHFProvider.userInfoUri, user);

        Cursor cursor = resolver.query(DHFProvider.commonAddressUri, new String[] { "_id", "address", "city" },
                "wordname = ?", new String[] { "机场" }, null);
        assertTrue(cursor.moveToFirst());
        // The _id found by the query equals the id in the Uri that insert returned.
        assertEquals(ContentUris.parseId(row), cursor.getLong(0));
        assertEquals("T3", cursor.getString(1));
        // city was never put, so the column holds the value the table fills in by default.
        assertEquals("UNKNOW", cursor.getString(2));
        // Closed before the variable is reused for the second query.
        cursor.close();
        cursor = resolver.query(DHFProvider.userInfoUri, new String[] { "user_token" }, "user_phone = ?",
                new String[] { "13800000000" }, null);
        assertTrue(cursor.moveToFirst());
        // Only user_token is projected, so it is column 0 of the row matched by phone.
        assertEquals("t", cursor.getString(0));
        cursor.close();
    }
}
