package com.melnodex.driver.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 常用地址表
 */
public final class CommonAddressTable implements TableAccessor {
    private DriverDatabaseHelper dbHelper;// 数据库操作句柄
    private Context context; // 需要与ContentResolver交互

    public CommonAddressTable(Context context, DriverDatabaseHelper dbHelper) {
        if (dbHelper == null || context == null) {
            throw new NullPointerException("database handle and context can not be null.");
        }
        this.dbHelper = dbHelper;
        this.context = context;
    }

    @Override
    public final int update2(Uri uri, ContentValues contentValues, String s2, String[] strings) {
        int count;
        count = dbHelper.getWritableDatabase().update("tb_commonaddress", contentValues, s2, strings);
        if (count > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;


    }

    @Override
    public final int delete2(Uri s, String s1, String[] strings) {
        int result;
        result = dbHelper.getWritableDatabase().delete("tb_commonaddress", s1, strings);
        if (result > 0) {
            context.getContentResolver().notifyChange(s, null);
        }
        return result;

    }

    @Override
    public final Cursor query2(String[] strings, String s, String[] strings2, String s1) {
        Cursor result = dbHelper.getWritableDatabase().query("tb_commonaddress", strings, s, strings2, null, null, s1);
        return result;
    }

    @Override
    public final Uri insert2(Uri uri, ContentValues value) {

        long rowId = dbHelper.getWritableDatabase().insert("tb_commonaddress", "_id", value);
        if (rowId > 0) {
            Uri insertUri = ContentUris.withAppendedId(uri, rowId);
            context.getContentResolver().notifyChange(insertUri,null);
            return insertUri;
        }
        throw new IllegalArgumentException("insert exception:" + value);
    }
}
