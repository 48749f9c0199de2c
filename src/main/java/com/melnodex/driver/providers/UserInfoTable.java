/*
 * Runs the tb_user_info table's SQL for DHFProvider through the shared database helper, and
 * notifies the content resolver after writes that change rows, in the same way as
 * CommonAddressTable.
 */
package com.melnodex.driver.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 用户信息表
 */
public final class UserInfoTable implements TableAccessor {
    private DriverDatabaseHelper dbHelper;
    private Context context;

    /**
     * Package-private, so only classes in this package, such as DHFProvider, can build one; a null
     * argument fails at once.
     */
    UserInfoTable(Context context, DriverDatabaseHelper dbHelper) {
        if (dbHelper == null || context == null) {
            throw new NullPointerException("database handle and context can not be null.");
        }
        this.dbHelper = dbHelper;
        this.context = context;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result;
        // selection and selectionArgs pass straight to SQLite, so a null selection updates every
        // row.
        result = dbHelper.getWritableDatabase().update("tb_user_info", values, selection, selectionArgs);
        if (result > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return result;


    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        int result;
        // A null selection deletes every row; the count returned is the number of rows removed.
        result = dbHelper.getWritableDatabase().delete("tb_user_info", selection, selectionArgs);
        if (result > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return result;

    }

    @Override
    public final Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Reads through the writable database with no grouping, and sets no notification URI on
        // the cursor.
        return dbHelper.getWritableDatabase().query("tb_user_info", projection, selection, selectionArgs, null, null, sortOrder);


    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // "user_phone" is the null-column hack, so empty values still insert a row with that
        // column null.
        long rowId = dbHelper.getWritableDatabase().insert("tb_user_info", "user_phone", values);
        if (rowId > 0) {
            Uri insertUri = ContentUris.withAppendedId(uri, rowId);
            context.getContentResolver().notifyChange(insertUri,null);
            return insertUri;
        }
        // Reached when SQLite reports a failed insert with -1, or when the row id is otherwise not
        // positive.
        throw new IllegalArgumentException("insert exception:" + values);

    }


}
