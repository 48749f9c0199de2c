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

    UserInfoTable(Context context, DriverDatabaseHelper dbHelper) {
        if (dbHelper == null || context == null) {
            throw new NullPointerException("database handle and context can not be null.");
        }
        this.dbHelper = dbHelper;
        this.context = context;
    }

    @Override
    public final int update2(Uri s, ContentValues contentValues, String s2, String[] strings) {
        int result;
        result = dbHelper.getWritableDatabase().update("tb_user_info", contentValues, s2, strings);
        if (result > 0) {
            context.getContentResolver().notifyChange(s, null);
        }
        return result;


    }

    @Override
    public final int delete2(Uri s, String s1, String[] strings) {
        int result;
        result = dbHelper.getWritableDatabase().delete("tb_user_info", s1, strings);
        if (result > 0) {
            context.getContentResolver().notifyChange(s, null);
        }
        return result;

    }

    @Override
    public final Cursor query2(String[] strings, String s, String[] strings2, String s1) {
        Cursor result = dbHelper.getWritableDatabase().query("tb_user_info", strings, s, strings2, null, null, s1);
        return result;


    }

    @Override
    public final Uri insert2(Uri s, ContentValues value) {
        long songId = dbHelper.getWritableDatabase().insert("tb_user_info", "user_phone", value);
        if (songId > 0) {
            Uri songUri = ContentUris.withAppendedId(s, songId);
            context.getContentResolver().notifyChange(songUri,null);
            return songUri;
        }
        throw new IllegalArgumentException("insert exception:" + value);

    }


}
