/*
 * Content provider that routes user-info and common-address URIs to two TableAccessor objects
 * built over one DriverDatabaseHelper. Each call matches the URI to code 1 (tb_user_info) or code
 * 2 (tb_commonaddress) and forwards it to that accessor, which runs the SQL and sends any change
 * notification. onCreate must run first, because it builds the helper and both accessors. Any
 * exception from an accessor is printed and then surfaces as the same IllegalArgumentException
 * used for an unmatched URI.
 */
package com.melnodex.driver.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * 司机端的内容提供者,管理用户信息与常用地址数据
 */
public class DHFProvider extends ContentProvider {
    /**
     * Only these exact paths match, so a URI with a row id appended, such as the one insert
     * returns, matches no code and is rejected.
     */
    public static final Uri userInfoUri = Uri.parse("content://com.melnodex.driver.providers/tb_user_info");
    public static final Uri commonAddressUri = Uri.parse("content://com.melnodex.driver.providers/tb_commonaddress");

    /**
     * NO_MATCH makes any other URI yield -1, which every switch below sends to its default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.melnodex.driver.providers", "tb_user_info", 1);
        uriMatcher.addURI("com.melnodex.driver.providers", "tb_commonaddress", 2);
    }

    private DriverDatabaseHelper dbHelper;
    private TableAccessor userInfoTable;
    private TableAccessor commonAddressTable;
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                try {
                    // The accessor itself notifies observers of this URI when rows are deleted.
                    count = userInfoTable.delete(uri,selection,selectionArgs);
                    return count;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    count = commonAddressTable.delete(uri,selection,selectionArgs);
                    return count;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        throw new IllegalArgumentException("Unknown URI" + uri);
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // Both codes report a single-item MIME type.
                return "vnd.android.cursor.item/vnd.driver.user_info";
            case 2:
                return "vnd.android.cursor.item/vnd.driver.commonaddress";
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case 1:
                try {
                    // A failed insert throws inside the accessor; the exception is caught,
                    // printed, and replaced by the Unknown URI exception below.
                    return userInfoTable.insert(uri,values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    return commonAddressTable.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        throw new IllegalArgumentException("Unknown URI" + uri);
    }

    @Override
    public boolean onCreate() {
        // Both accessors share this one helper, so they read and write the same database.
        dbHelper = new DriverDatabaseHelper(getContext());
        userInfoTable = new UserInfoTable(getContext(),dbHelper);
        commonAddressTable = new CommonAddressTable(getContext(), dbHelper);
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor result;
        switch (uriMatcher.match(uri)) {
            case 1:
                try {
                    // The URI is not passed on, so the returned cursor carries no notification
                    // URI.
                    result = userInfoTable.query(projection, selection, selectionArgs, sortOrder);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    result = commonAddressTable.query(projection, selection, selectionArgs, sortOrder);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        throw new IllegalArgumentException("Unknown URI" + uri);

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int result;
        switch (uriMatcher.match(uri)) {

            case 1:
                try {
                    // Returns the number of rows changed; zero is a valid result and sends no
                    // notification.
                    result = userInfoTable.update(uri,values, selection, selectionArgs);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    result = commonAddressTable.update(uri,values, selection, selectionArgs);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        throw new IllegalArgumentException("Unknown URI" + uri);
    }
}
