package com.melnodex.driver.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.module.account.UserInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The account database (account.db, table user_info), shared through OpenHelperManager, which
 * builds it with the public (Context) constructor.
 */
public class OrmLiteDBHelper extends OrmLiteSqliteOpenHelper {

    public OrmLiteDBHelper(Context context) {
        super(context, "account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UserInfo.class);
        } catch (SQLException e) {
            DebugLog.errorWithThrowable("创建数据库失败", e);
        }
    }

    /** Any version change drops the table and creates it again. */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, UserInfo.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            DebugLog.errorWithThrowable("更新数据库失败", e);
        }
    }
}
