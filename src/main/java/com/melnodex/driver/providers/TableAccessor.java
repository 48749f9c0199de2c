package com.melnodex.driver.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 表处理器，对表的更新、插入、查询、删除、查询
 */
public interface TableAccessor {
    int update2(Uri s, ContentValues contentValues, String s2, String[] strings);
    int delete2(Uri s, String s1, String[] strings);
    Cursor query2(String[] strings, String s, String[] strings2, String s1);
    Uri insert2(Uri uri,ContentValues contentValues);
}
