/*
 * Moves a driver notice between three forms: server JSON through parseJson, a database row through
 * toContentValues and fromCursor (the same columns the ORMLite annotations declare), and the
 * screen through show. showType, taken from the actProps bit flags, decides in show between a
 * dialog and a notification, and in parseJson it also sets top. isValidNotice checks raw JSON
 * without building an instance. The static helpers route a tapped action to a home or order-list
 * fragment or open a web page dialog, and every path they take is gated by the shared
 * AppState.hasUnfinishedTrip flag.
 */
package com.melnodex.driver.data.parsers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.melnodex.driver.common.TimeFormatter;
import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.R;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.ui.billing.MessageDialog;
import com.melnodex.vip.taxi.ui.billing.WebViewFragment;
import com.melnodex.vip.taxi.ui.home.HomeFragment;
import com.melnodex.vip.taxi.ui.home.OrderListFragment;
import com.melnodex.vip.taxi.ui.views.NotificationHelper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * Notice message.
 *
 */
@DatabaseTable(tableName = "message")
public class NoticeMessage extends BaseJsonParser {

    public static final int AUTO_PUSH_NOTIFICATION = 1 << 1;
    /**
     * Codes 1, 2 and 4 to 10 all reach HomeFragment.simulateClick with the code itself as the
     * argument.
     */
    public static final int TYPE_ORDER = 1;
    public static final int TYPE_WEB = 2;

    public static final int TYPE_AUTH_CHECKED = 4;
    public static final int TYPE_MONEY_CHANGED = 5;
    public static final int TYPE_EARNINGS_MONEY_CHANGED = 6;
    public static final int TYPE_CASH_MONEY_CHANGED = 7;
    public static final int TYPE_ELASTIC_MONEY_CHANGED = 8;
    public static final int TYPE_BALANCE_POINT_CHNAGED = 9;
    public static final int TYPE_MONEY_FROZEN_CHANGED = 10;

    /**
     * Stored in top when actProps has bit 8 set; top is 0 otherwise.
     */
    public static final int TOP_VALUE = 1;

    @DatabaseField(columnName = "tid")
    public int typeId;
    @DatabaseField(columnName = "cityIds")
    public String cityIds;
    @DatabaseField(columnName = "target")
    public int target;
    @DatabaseField(columnName = "driverId")
    public String driverId;
    @DatabaseField(columnName = "messageType")
    public int messageType;
    @DatabaseField(columnName = "messageContent")
    public String messageContent;
    @DatabaseField(columnName = "messageDetail")
    public String messageDetail;
    @DatabaseField(columnName = "actType")
    public int actType;
    @DatabaseField(columnName = "actContent", dataType = DataType.STRING)
    public String actContent;
    @DatabaseField(columnName = "showType")
    public int showType;
    @DatabaseField(columnName = "validDay")
    public int validDay;
    @DatabaseField(columnName = "noticeTitle")
    public String noticeTitle;
    /**
     * Local clock time in milliseconds, taken when parseJson runs rather than sent by the server.
     */
    @DatabaseField(columnName = "sendTime")
    public long sendTime;
    @DatabaseField(columnName = "top")
    public int top;
    /**
     * The column is spelled noticeCatory, and toContentValues and fromCursor use the same
     * spelling, so all three must change together.
     */
    @DatabaseField(columnName = "noticeCatory")
    public String noticeCategory;
    @DatabaseField(columnName = "timeFormat")
    public String timeFormat;
    @DatabaseField(columnName = "imagePath")
    public String imagePath;
    @DatabaseField(columnName = "contentUrl")
    public String contentUrl;

    /**
     * Stored under the column isRead; parseJson never sets it, so a freshly parsed notice holds 0.
     */
    @DatabaseField(columnName = "isRead")
    public int read;
    @DatabaseField(columnName = "socketCode")
    public int socketCode;

    /**
     * parseJson leaves this at 0 and toContentValues omits it; fromCursor reads it back from the
     * _id column.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    public long id;

    /**
     * A dialog is shown only when the app is in the foreground and no trip is unfinished, otherwise
     * nothing appears. The notification branch has no such check. showType 0 shows nothing at all.
     */
    public final void show(Context context, FragmentManager manager) {
        // showType -1 or bit 1 or 4 set: dialog; otherwise a notification when bit 2 is set
        if (showType != -1 && (showType & 5) <= 0) {
            // Example: showType 2 gives 2 & 5 = 0 and shows a notification, and so does 10 (10 & 5
            // = 0). showType 6 gives 6 & 5 = 4, so it takes the dialog branch and its bit 2 is
            // ignored.
            if ((showType & AUTO_PUSH_NOTIFICATION) == AUTO_PUSH_NOTIFICATION) {
                com.umeng.analytics.MobclickAgent.onEvent(DriverApplication.getInstance(), "message_show_notification");
                NotificationHelper.showMessageNotification(this, context);
            }
        } else if (!AppState.hasUnfinishedTrip && !AppUtil.isAppInBackground(context)) {
            com.umeng.analytics.MobclickAgent.onEvent(DriverApplication.getInstance(), "message_show_dialog");
            // The button text is passed only for showType -1, and null otherwise. The id passed is
            // 0 for a notice taken straight from parseJson.
            DialogUtils.showDialogFragment(manager, MessageDialog.newInstance(id, noticeTitle, messageDetail, (showType == -1) ? context.getString(R.string.message_dialog_i_know) : null, actType, actContent), MessageDialog.TAG);
        }
    }

    /**
     * A null or non-numeric act makes Integer.valueOf throw NumberFormatException, so the method
     * returns before the main screen is started. Example: act "3" brings up the main screen when
     * the app is in the background, then asks the order list to run clickListenSetting.
     */
    public static void updateFragment(Context context, FragmentManager manager, String act) {
        int target;
        try {
            target = Integer.valueOf(act);
        } catch (NumberFormatException e) {
            return;
        }

        if (AppUtil.isAppInBackground(context)) {
            AppUtil.startDriverMain(context);
        }

        // Each case does nothing while a trip is unfinished or when no fragment is found under its tag.
        // Unknown codes are ignored, but the main screen has already been started.
        switch (target) {
            case TYPE_ORDER:
            case TYPE_WEB:
            case TYPE_AUTH_CHECKED:
            case TYPE_MONEY_CHANGED:
            case TYPE_EARNINGS_MONEY_CHANGED:
            case TYPE_CASH_MONEY_CHANGED:
            case TYPE_ELASTIC_MONEY_CHANGED:
            case TYPE_BALANCE_POINT_CHNAGED:
            case TYPE_MONEY_FROZEN_CHANGED:
                if (!AppState.hasUnfinishedTrip) {
                    HomeFragment homeFragment = (HomeFragment) manager.findFragmentByTag(HomeFragment.TAG);
                    if (homeFragment != null) {
                        homeFragment.simulateClick(target);
                    }
                }
                break;
            // Code 3 has no named constant, and it is the only code sent to the order list instead
            // of the home screen.
            case 3:
                if (!AppState.hasUnfinishedTrip) {
                    OrderListFragment orderListFragment = (OrderListFragment) manager.findFragmentByTag(OrderListFragment.TAG);
                    if (orderListFragment != null) {
                        orderListFragment.clickListenSetting();
                    }
                }
                break;
            default:
                break;
        }
    }

    public static void showDialogFragment(Context context, FragmentManager manager, String url) {
        // While a trip is unfinished nothing happens, including the launch of the main screen.
        if (!AppState.hasUnfinishedTrip) {
            if (AppUtil.isAppInBackground(context)) {
                AppUtil.startDriverMain(context);
            }
            DialogUtils.showDialogFragment(manager, WebViewFragment.newInstance(0, url), WebViewFragment.TAG);
        }
    }

    /**
     * Keys match the annotated column names and the ones fromCursor reads. id is left out because
     * _id is generated, so a column rename must be made in all three places.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("tid", typeId);
        values.put("cityIds", cityIds);
        values.put("driverId", driverId);
        values.put("target", target);
        values.put("messageType", messageType);
        values.put("messageContent", messageContent);
        values.put("messageDetail", messageDetail);
        values.put("actType", actType);
        values.put("actContent", actContent);
        values.put("showType", showType);
        values.put("validDay", validDay);
        values.put("noticeTitle", noticeTitle);
        values.put("sendTime", sendTime);
        values.put("timeFormat", timeFormat);
        values.put("noticeCatory", noticeCategory);
        values.put("top", top);
        values.put("isRead", read);
        values.put("socketCode", socketCode);
        values.put("imagePath", imagePath);
        values.put("contentUrl", contentUrl);
        return values;
    }

    /**
     * Reads the cursor's current row without moving it. Every column listed here, plus _id, must
     * be in the projection, because getColumnIndex returns -1 for a missing one.
     */
    public static NoticeMessage fromCursor(Cursor cursor) {
        NoticeMessage message = new NoticeMessage();
        message.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        message.typeId = cursor.getInt(cursor.getColumnIndex("tid"));
        message.cityIds = cursor.getString(cursor.getColumnIndex("cityIds"));
        message.driverId = cursor.getString(cursor.getColumnIndex("driverId"));
        message.target = cursor.getInt(cursor.getColumnIndex("target"));
        message.messageType = cursor.getInt(cursor.getColumnIndex("messageType"));
        message.messageContent = cursor.getString(cursor.getColumnIndex("messageContent"));
        message.messageDetail = cursor.getString(cursor.getColumnIndex("messageDetail"));
        message.actType = cursor.getInt(cursor.getColumnIndex("actType"));
        message.actContent = cursor.getString(cursor.getColumnIndex("actContent"));
        message.showType = cursor.getInt(cursor.getColumnIndex("showType"));
        message.validDay = cursor.getInt(cursor.getColumnIndex("validDay"));
        message.noticeTitle = cursor.getString(cursor.getColumnIndex("noticeTitle"));
        message.sendTime = cursor.getLong(cursor.getColumnIndex("sendTime"));
        message.timeFormat = cursor.getString(cursor.getColumnIndex("timeFormat"));
        message.noticeCategory = cursor.getString(cursor.getColumnIndex("noticeCatory"));
        message.top = cursor.getInt(cursor.getColumnIndex("top"));
        message.read = cursor.getInt(cursor.getColumnIndex("isRead"));
        message.socketCode = cursor.getInt(cursor.getColumnIndex("socketCode"));
        message.imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
        message.contentUrl = cursor.getString(cursor.getColumnIndex("contentUrl"));

        return message;
    }

    /**
     * Several server keys differ from the field names: cityId, noticeType, noticeContent, desp,
     * actProps, noticeHeader and imageUrl. driverId, read, socketCode and id are not set here and
     * keep their current values.
     */
    @Override
    public final void parseJson(JSONObject json) {
        typeId = json.optInt("tid");
        cityIds = json.optString("cityId");
        target = json.optInt("target");
        messageType = json.optInt("noticeType");
        messageContent = json.optString("noticeContent");
        messageDetail = json.optString("desp");
        actType = json.optInt("actType");
        if (actType == 2) {
            actContent = json.optString("applicationPages");
        } else {
            actContent = json.optString("actContent");
        }
        // A missing actProps gives 0, which show treats as nothing to display; isValidNotice
        // returns false for such JSON.
        showType = json.optInt("actProps");
        // Example: actProps 10 has bit 8 set (10 & 8 = 8), so top becomes TOP_VALUE; actProps 6
        // gives 6 & 8 = 0, so top is 0.
        top = ((showType & 8) == 8) ? TOP_VALUE : 0;
        validDay = json.optInt("validDay");
        // Parsing the same JSON again gives a new sendTime, and timeFormat is recomputed from it.
        sendTime = System.currentTimeMillis();
        timeFormat = TimeFormatter.format(sendTime, "yyyy-MM-dd HH:mm");
        noticeTitle = json.optString("noticeHeader");
        noticeCategory = json.optString("noticeCategory");
        imagePath = json.optString("imageUrl");
        contentUrl = json.optString("contentUrl");
    }

    /**
     * -1 is used as the marker for a missing key, so an explicit actProps or noticeType of -1 is
     * rejected as well.
     */
    public static boolean isValidNotice(JSONObject json) {
        int showType = json.optInt("actProps", -1);
        if (showType == -1) {
            return false;
        }
        int messageType = json.optInt("noticeType", -1);
        if (messageType == -1) {
            return false;
        }
        // Example: noticeType 1 with an empty imageUrl returns false even when noticeContent has
        // text, while noticeType 0 with text in noticeContent returns true.
        return messageType == 1 ? !TextUtils.isEmpty(json.optString("imageUrl")) : !TextUtils.isEmpty(json.optString("noticeContent"));
    }
}
