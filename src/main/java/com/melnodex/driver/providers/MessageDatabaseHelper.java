/*
 * Holds one shared ORMLite helper for message.db at schema version 3, whose only table maps
 * NoticeMessage. getInstance and close keep a reference count, so every getInstance call needs
 * exactly one matching close. The database is closed and the singleton dropped when the count
 * returns to zero.
 */
package com.melnodex.driver.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.data.parsers.NoticeMessage;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public final class MessageDatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private static MessageDatabaseHelper instance;
	/**
	 * Number of getInstance calls not yet matched by a close.
	 */
	private static final AtomicInteger refCount = new AtomicInteger(0);
	private Dao<NoticeMessage, Integer> messageDao = null;

	private MessageDatabaseHelper(Context context)
	{
		super(context, "message.db", null, 3);
	}

	public static synchronized MessageDatabaseHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new MessageDatabaseHelper(context);
		}
		refCount.incrementAndGet();
		return instance;
	}

	public Dao<NoticeMessage, Integer> getMessageDao()
	{
		// The DAO is created once and cached; after a SQLException it stays null and the next call
		// tries again.
		if (this.messageDao == null)
		{
			try
			{
				this.messageDao = getDao(NoticeMessage.class);
			} catch (SQLException e)
			{
				// the DAO stays null
			}
		}
		return this.messageDao;
	}

	public void close()
	{
		// Only the last holder really closes; dropping the instance makes the next getInstance
		// open a fresh helper. Locked as getInstance is, so no caller gets the helper being closed.
		synchronized (MessageDatabaseHelper.class)
		{
			if (refCount.decrementAndGet() == 0)
			{
				super.close();
				this.messageDao = null;
				instance = null;
			}
		}
	}

	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource)
	{
		try
		{
			// A failure here is only logged, so the helper still opens without the table.
			TableUtils.createTable(connectionSource, NoticeMessage.class);
		} catch (SQLException e)
		{
			DebugLog.errorWithThrowable("创建数据库失败", e);
		}
	}

	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		try
		{
			// Any version change drops the table along with its stored messages and recreates it
			// empty.
			TableUtils.dropTable(connectionSource, NoticeMessage.class, true);
			onCreate(sqLiteDatabase, connectionSource);
		} catch (SQLException e)
		{
			DebugLog.errorWithThrowable("更新数据库失败", e);
		}
	}
}
