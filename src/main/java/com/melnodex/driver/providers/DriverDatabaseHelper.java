/*
 * Opens the SQLite database dhf_database.db at schema version 1 and, on first creation only,
 * builds a user credential table keyed by phone and a common-address table whose text columns
 * default to 'UNKNOW'.
 */
package com.melnodex.driver.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DriverDatabaseHelper extends SQLiteOpenHelper {
  public DriverDatabaseHelper(final Context context) {
    super(context, "dhf_database.db", null, 1);
  }

  public final void onCreate(final SQLiteDatabase database) {
    database.execSQL("CREATE TABLE tb_user_info (user_phone TEXT PRIMARY KEY,user_secret TEXT not null,user_token TEXT not null)");
    database.execSQL("CREATE TABLE tb_commonaddress (_id INTEGER PRIMARY KEY,wordname TEXT NOT NULL DEFAULT 'UNKNOW',address TEXT NOT NULL DEFAULT 'UNKNOW',latitude REAL,longitude REAL,weight INTEGER default 0,city TEXT NOT NULL DEFAULT 'UNKNOW')");
  }

  /**
   * Does nothing, so raising the version leaves existing tables and rows as they are.
   */
  public final void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
  }
}
