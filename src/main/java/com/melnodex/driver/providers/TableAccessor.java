/*
 * Contract that DHFProvider uses to forward each URI's operations to one table; query takes no
 * URI, so an implementation cannot attach one to its cursor.
 */
package com.melnodex.driver.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 表处理器，对表的更新、插入、查询、删除、查询
 */
public interface TableAccessor {
    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
    int delete(Uri uri, String selection, String[] selectionArgs);
    Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder);
    Uri insert(Uri uri,ContentValues values);
}
