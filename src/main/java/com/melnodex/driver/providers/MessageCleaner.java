/*
 * Trims the NoticeMessage table through an ORMLite DAO in two stages: one delete for expired rows,
 * then, only when the current driver has 100 or more messages in either group, two trim passes
 * that each keep the 100 rows ranked highest by top and then sendTime. Driver scope comes from
 * AppState.locationInfo and matches both the primary id and the secondary id, or "0" when the
 * secondary is empty.
 */
package com.melnodex.driver.providers;

import android.text.TextUtils;

import com.melnodex.driver.state.AppState;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public final class MessageCleaner
{
	/**
	 * Deletes expired messages, then keeps only the newest 100 messages of
	 * each kind for the current driver. Returns the number of deleted rows.
	 */
	static long checkAndCleanMessages(Dao dao) throws SQLException
	{
		// The bound value is formatted text; with a current time of 5000 it reads (5000 - validDay
		// * 86400000), 86400000 being the milliseconds in a day.
		DeleteBuilder expiredBuilder = dao.deleteBuilder();
		expiredBuilder.where()
				.lt("sendTime",
				String.format("(%1$d - %2$s * 86400000)", Long.valueOf(System.currentTimeMillis()), "validDay"));
		long deleted = 0L + dao.delete(expiredBuilder.prepare());
		// Trimming runs when either count, type 2 or types 0 and 1, reaches 100; below that only
		// the expiry delete counts toward the result.
		if (dao.countOf(dao.queryBuilder().setCountOf(true).where().eq("messageType", Integer.valueOf(2)).and()
				.in("driverId", Long.valueOf(AppState.locationInfo.getDriverId()),
				TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId()).prepare()) >= 100L
				|| dao.countOf(dao.queryBuilder().setCountOf(true).where().eq("messageType", Integer.valueOf(0)).or()
				.eq("messageType", Integer.valueOf(1)).and()
				.in("driverId", Long.valueOf(AppState.locationInfo.getDriverId()),
				TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId()).prepare()) >= 100L)
		{
			QueryBuilder keepQuery = dao.queryBuilder();
			DeleteBuilder trimBuilder = dao.deleteBuilder();
			// Subquery of the ids to keep, sorted by descending top first, so a row with a higher
			// top survives even when it is older.
			keepQuery.selectColumns("_id").orderBy("top", false).orderBy("sendTime", false).limit(Long.valueOf(100L))
					.where().eq("messageType", 2).and()
					.in("driverId", Long.valueOf(AppState.locationInfo.getDriverId()),
					TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId());
			// Deletes the remaining type 2 rows of these drivers; for example, 130 such rows lose
			// the 30 ranked lowest.
			trimBuilder.where().eq("messageType", 2).and().notIn("_id", keepQuery).and()
					.in("driverId", Long.valueOf(AppState.locationInfo.getDriverId()),
					TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId());
			int trimmed = dao.delete(trimBuilder.prepare());
			// Both builders are cleared so the second pass starts with no leftover where clause,
			// order or limit.
			trimBuilder.reset();
			keepQuery.reset();
			keepQuery.selectColumns("_id").orderBy("top", false).orderBy("sendTime", false).limit(Long.valueOf(100L))
					.where().ne("messageType", 2).and()
					.in("driverId", Long.valueOf(AppState.locationInfo.getDriverId()),
					TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId());
			trimBuilder.where().ne("messageType", 2).and().notIn("_id", keepQuery).and()
					.in("driverId", Long.valueOf(AppState.locationInfo.getDriverId()),
					TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId());
			deleted = dao.delete(trimBuilder.prepare()) + trimmed + deleted;
		}
		return deleted;
	}
}
