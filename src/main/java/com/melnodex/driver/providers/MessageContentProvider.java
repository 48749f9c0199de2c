/*
 * Content provider over an ORMLite-backed message table, scoped to the current driver through
 * AppState.locationInfo's primary and secondary driver ids. An insert stores a message, and for a
 * pinned type-2 message it first unpins the older type-2 messages. Queries return ordered lists,
 * unread counts or the newest unread item, and updates mark messages read. Messages with
 * messageType 2 are kept apart from all other types: the count URIs list type 2 and the
 * announcement URI lists the rest. onCreate must run first to obtain the shared helper and DAO.
 */
package com.melnodex.driver.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.data.parsers.NoticeMessage;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

public class MessageContentProvider extends ContentProvider {

    /**
     * Matches code 0, the only URI that insert accepts.
     */
    public static final Uri messageUri = Uri.parse("content://com.melnodex.driver.providers.message/message");
    /**
     * With a numeric id appended, this matches code 1, where the id is the row limit: countTenUri
     * lists at most 10 type-2 messages and countHundredUri at most 100.
     */
    private static final Uri countBaseUri = Uri.parse("content://com.melnodex.driver.providers.message/message/count");
    public static final Uri countTenUri = ContentUris.withAppendedId(countBaseUri, 10);
    public static final Uri countHundredUri = ContentUris.withAppendedId(countBaseUri, 100);
    public static final Uri announcementUri = Uri.parse("content://com.melnodex.driver.providers.message/message/announcement");
    public static final Uri lastUnreadUri = Uri.parse("content://com.melnodex.driver.providers.message/message/lastUnread");
    public static final Uri unreadUri = Uri.parse("content://com.melnodex.driver.providers.message/message/unread");
    public static final Uri unreadEachUri = Uri.parse("content://com.melnodex.driver.providers.message/message/unreadEach");
    public static final Uri updateReadMessageUri = Uri.parse("content://com.melnodex.driver.providers.message/message/updateReadMessage");
    public static final Uri updateReadAnnouncementUri = Uri.parse("content://com.melnodex.driver.providers.message/message/updateReadAnnouncement");
    public static final Uri updateReadMessageAllUri = Uri.parse("content://com.melnodex.driver.providers.message/message/updateReadMessage");
    /**
     * Codes 0 to 8 below drive getType, query, insert and update; in paths ending in #, the
     * numeric last segment is read with ContentUris.parseId.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.melnodex.driver.providers.message", "message", 0);
        uriMatcher.addURI("com.melnodex.driver.providers.message", "message/count/#", 1);
        uriMatcher.addURI("com.melnodex.driver.providers.message", "message/announcement", 2);
        uriMatcher.addURI("com.melnodex.driver.providers.message", "message/lastUnread", 3);
        uriMatcher.addURI("com.melnodex.driver.providers.message", "message/unread", 4);
        uriMatcher.addURI("com.melnodex.driver.providers.message", "message/unreadEach", 5);
        uriMatcher.addURI("com.melnodex.driver.providers.message", "message/updateReadMessage", 6);
        uriMatcher.addURI("com.melnodex.driver.providers.message", "message/updateReadAnnouncement", 7);
        uriMatcher.addURI("com.melnodex.driver.providers.message", "message/updateReadMessage/#", 8);
    }

    private MessageDatabaseHelper messageDbHelper;
    /**
     * Integer-keyed DAO for NoticeMessage rows, obtained from the helper in onCreate.
     */
    private Dao<NoticeMessage, Integer> messageDao;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete is not supported for any URI.
        throw new IllegalArgumentException("delete exception:" + uri);
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                // The list, count and bulk mark-read paths report a directory type; lastUnread and
                // the per-id mark-read path report a single item.
                return "vnd.android.cursor.dir/message";
            case 3:
            case 8:
                return "vnd.android.cursor.item/message";
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) == 0) {
            // Both "top" and "messageType" must be present, because a missing one unboxes null and
            // throws NullPointerException.
            int top = values.getAsInteger("top");
            int messageType = values.getAsInteger("messageType");
            // The unpinning update and the insert share one transaction, so the cleared flags and
            // the new row commit together.
            messageDbHelper.getWritableDatabase().beginTransaction();
            // Example: with top=1 and messageType=2, top is first set to 0 on every pinned type-2
            // message for the driver ids, which leaves the new row as the only pinned type-2
            // message for them.
            if ((top == 1) && (messageType == 2)) {
                try {
                    UpdateBuilder<NoticeMessage, Integer> updateBuilder = messageDao.updateBuilder();
                    // Scoped to the primary driver id and to the secondary id, or to "0" when the
                    // secondary id is empty.
                    updateBuilder.updateColumnValue("top", 0).where().eq("top", 1).and().eq("messageType", messageType).and()
                            .in("driverId", AppState.locationInfo.getDriverId(), TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId());
                    messageDao.update(updateBuilder.prepare());
                } catch (SQLException e) {
                    // A failed unpin is only logged, and the insert below still runs.
                    DebugLog.errorWithThrowable(e.getMessage(), e);
                }
            }
            long rowId = messageDbHelper.getWritableDatabase().insert("message", null, values);
            messageDbHelper.getWritableDatabase().setTransactionSuccessful();
            messageDbHelper.getWritableDatabase().endTransaction();
            // insert returns -1 on failure, which gives a null result and sends no notifications.
            if (rowId >= 0) {
                Uri messageUri = ContentUris.withAppendedId(MessageContentProvider.messageUri, rowId);
                // Unread counters change on every insert; a type-2 message also refreshes the two
                // count lists, and any other type refreshes the announcement list.
                getContext().getContentResolver().notifyChange(unreadEachUri, null);
                if (values.getAsInteger("messageType") == 2) {
                    getContext().getContentResolver().notifyChange(countTenUri, null);
                    getContext().getContentResolver().notifyChange(countHundredUri, null);
                } else {
                    getContext().getContentResolver().notifyChange(announcementUri, null);
                }
                return messageUri;
            }
            return null;
        } else {
            throw new IllegalArgumentException("insert exception:" + values);
        }
    }

    @Override
    public boolean onCreate() {
        messageDbHelper = MessageDatabaseHelper.getInstance(getContext());
        messageDao = messageDbHelper.getMessageDao();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        // For codes 1 and 2, the cleanup and the listing run in one transaction on the writable
        // database, which commits only when the switch completes without an SQLException.
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            // number of messages removed by the cleanup before listing
            long cleanedCount;
            switch (uriMatcher.match(uri)) {
                case 1:
                    cleanedCount = MessageCleaner.checkAndCleanMessages(messageDao);
                    long limit = ContentUris.parseId(uri);
                    // Pinned messages come first and then the newest by sendTime, limited to type
                    // 2 for the current driver ids.
                    CloseableIterator<NoticeMessage> closeableIterator = messageDao.iterator(
                            messageDao.queryBuilder().orderBy("top", false).orderBy("sendTime", false).limit(limit).where().eq("messageType", 2).and()
                                    .in("driverId", AppState.locationInfo.getDriverId(), TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId()).prepare());
                    // The raw Android cursor behind the ORMLite iterator is what the caller
                    // receives.
                    cursor = ((AndroidDatabaseResults) closeableIterator.getRawResults()).getRawCursor();
                    break;
                case 2:
                    cleanedCount = MessageCleaner.checkAndCleanMessages(messageDao);
                    // Announcements are every type other than 2, newest first and capped at 100,
                    // with no pinning order.
                    closeableIterator = messageDao.iterator(
                            messageDao.queryBuilder()
                                    .orderBy("sendTime", false)
                                    .limit(100L).where().ne("messageType", 2).and()
                                    .in("driverId", AppState.locationInfo.getDriverId(), TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId()).prepare());
                    cursor = ((AndroidDatabaseResults) closeableIterator.getRawResults()).getRawCursor();
                    break;
                case 3:
                    // Gives one row that joins the unread count for the driver ids with every
                    // column of the newest unread message whose showType has bit 1 or 4 set. For
                    // example, showType 4 gives 4 & 5 = 4 and is included, while showType 2 gives
                    // 0 and is not. With no such message, the join yields no rows, so the count is
                    // not returned either.
                    String lastMessageSql = String.format("SELECT * FROM (SELECT count(*) AS count FROM %1$s WHERE %2$s = 0 AND %3$s IN (? , ?)),(SELECT * FROM %1$s WHERE %2$s = 0 AND %3$s IN (? , ?) AND %4$s & 5 > 0 ORDER BY %5$s DESC LIMIT 1)",
                            "message", "isRead", "driverId", "showType", "sendTime");
                    // Each id pair is bound twice, once for each subquery.
                    String[] lastMessageIds = driverIdPair();
                    // Returning here skips setTransactionSuccessful and the notification URI, but
                    // the finally block still ends the transaction.
                    return messageDbHelper.getReadableDatabase().rawQuery(lastMessageSql,
                            new String[]{lastMessageIds[0], lastMessageIds[1], lastMessageIds[0], lastMessageIds[1]});
                case 4:
                    // A single-row cursor with one "count" column holding the number of unread
                    // messages of any type for the driver ids; it has no notification URI.
                    MatrixCursor mc = new MatrixCursor(new String[]{"count"});
                    mc.addRow(new Object[]{messageDao.countOf(messageDao.queryBuilder().setCountOf(true).where()
                            .eq("isRead", 0).and().in("driverId", AppState.locationInfo.getDriverId(), TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId()).prepare())});
                    return mc;
                case 5:
                    // One row with two columns: "message" counts unread type-2 messages and
                    // "announcement" counts unread messages of every other type.
                    String countSql = String.format("SELECT * FROM (SELECT count(*) AS message FROM %1$s WHERE %2$s = 0 AND %3$s = 2  AND %4$s IN(? , ?)) , (SELECT count(*) AS announcement FROM %1$s WHERE %2$s = 0 AND %3$s <> 2  AND %4$s IN(? , ?))",
                            "message", "isRead", "messageType", "driverId");
                    String[] countIds = driverIdPair();
                    cursor = messageDbHelper.getReadableDatabase().rawQuery(countSql,
                            new String[]{countIds[0], countIds[1], countIds[0], countIds[1]});
                    // Registered on the unreadEach URI, which every successful insert notifies, so
                    // this cursor refreshes when new messages arrive.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    return cursor;
                default:
                    // This is not an SQLException, so it escapes the catch below once the finally
                    // block has ended the transaction.
                    throw new IllegalArgumentException("query exception:" + uri);
            }
            // Reached only by codes 1 and 2, which have both set cursor and cleanedCount.
            db.setTransactionSuccessful();
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            // If the cleanup removed rows, both count lists are told to refresh, whichever list
            // was queried.
            if (cleanedCount > 0) {
                getContext().getContentResolver().notifyChange(countTenUri, null);
                getContext().getContentResolver().notifyChange(countHundredUri, null);
            }
        } catch (SQLException e) {
            // On failure, the transaction ends without being marked successful, so the cleanup is
            // rolled back and the method returns null.
            DebugLog.errorWithThrowable(e.getMessage(), e);
        } finally {
            db.endTransaction();
        }

        return cursor;
    }

    /**
     * The same driver-id pair as strings for raw SQL binding: the primary id, and the secondary id
     * or "0" when that is empty.
     */
    private static String[] driverIdPair() {
        return new String[]{String.valueOf(AppState.locationInfo.getDriverId()),
                TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId()};
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // Nulling the helper below makes a repeated shutdown return at this check.
        if (messageDbHelper == null)
            return;
        messageDbHelper.close();
        messageDbHelper = null;
        OpenHelperManager.releaseHelper();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No change notification is sent from here, so cursors that observe counts are not
        // refreshed by these updates.
        int matchResult = uriMatcher.match(uri);
        int updateNum = 0;
        switch (matchResult) {
            case 6:
                try {
                    UpdateBuilder<NoticeMessage, Integer> ub = messageDao.updateBuilder();
                    // Marks every type-2 message for the driver ids as read, whether or not it was
                    // already read.
                    ub.updateColumnValue("isRead", 1).where().eq("messageType", 2).and()
                            .in("driverId", AppState.locationInfo.getDriverId(), TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId());
                    updateNum = messageDao.update(ub.prepare());
                } catch (SQLException e) {
                    DebugLog.errorWithThrowable(e.getMessage(), e);
                }

                break;
            case 7:
                try {
                    UpdateBuilder<NoticeMessage, Integer> ub = messageDao.updateBuilder();
                    // Marks every message of any other type for the driver ids as read.
                    ub.updateColumnValue("isRead", 1).where().ne("messageType", 2).and()
                            .in("driverId", AppState.locationInfo.getDriverId(), TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId());
                    updateNum = messageDao.update(ub.prepare());
                } catch (SQLException e) {
                    DebugLog.errorWithThrowable(e.getMessage(), e);
                }
                break;
            case 8:
                long messageId = ContentUris.parseId(uri);
                try {
                    // Id 0 marks every message for the driver ids read; any other id marks that
                    // single row by _id without checking its driver id.
                    if (messageId == 0) {
                        DebugLog.info("消息 id = " + messageId);
                        UpdateBuilder<NoticeMessage, Integer> ub = messageDao.updateBuilder();
                        ub.updateColumnValue("isRead", 1).where()
                                .in("driverId", AppState.locationInfo.getDriverId(), TextUtils.isEmpty(AppState.locationInfo.getSecondaryDriverId()) ? "0" : AppState.locationInfo.getSecondaryDriverId());
                        updateNum = messageDao.update(ub.prepare());
                    } else {
                        UpdateBuilder<NoticeMessage, Integer> ub = messageDao.updateBuilder();
                        ub.updateColumnValue("isRead", 1).where().eq("_id", messageId);
                        updateNum = messageDao.update(ub.prepare());
                    }
                } catch (SQLException ignored) {
                }
                // A failed update in this branch is dropped without logging and leaves updateNum
                // at 0.
                break;
            default:
                // Any other URI, messageUri included, throws with no message.
                throw new IllegalArgumentException();
        }
        return updateNum;
    }
}
