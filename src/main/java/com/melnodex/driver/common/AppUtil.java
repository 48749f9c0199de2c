package com.melnodex.driver.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

import com.d.a.LocalDatabase;
import com.d.a.c.c.Selector;
import com.google.gson.Gson;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.ForceOrderDBBean;
import com.melnodex.driver.data.parsers.NoticeMessage;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.http.RequestCallback;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.providers.MessageContentProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide helpers. AppUtil.class is also the lock around vvip.db, the forced-order records.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /** Whether no activity of the app is in the foreground. */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /** Brings the main screen forward, starting it when it isn't running. */
    public static void startDriverMain(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    /** Appends the parameters, URL-encoded, as the query of the URL; null leaves it as it is. */
    public static String appendParams(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.append(separator).append(param.getKey()).append('=');
            try {
                builder.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported
            }
            separator = '&';
        }
        return builder.toString();
    }

    /** Shows the newest unread message that asks for a dialog, if there is one. */
    public static void checkUnreadMessages(FragmentActivity activity) {
        Cursor cursor = activity.getContentResolver().query(MessageContentProvider.lastUnreadUri, null, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                NoticeMessage.fromCursor(cursor).show(activity, activity.getSupportFragmentManager());
            }
        } finally {
            cursor.close();
        }
    }

    /** The padding beside message images: 10dp. */
    public static int getIconPaddingPx(Context context) {
        return (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The packages of the installed apps that aren't system apps, comma separated. */
    public static String getUserAppList(Context context) {
        StringBuilder builder = new StringBuilder();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                builder.append(builder.length() > 0 ? "," : "").append(info.packageName);
            }
        }
        return builder.toString();
    }

    /**
     * Records what the driver did with a forced order (ForceOrderDBBean.OPERATION_*), one record
     * per order, sealed with its AES tag.
     */
    public static void saveForceOrder(Context context, Order order, int operation) {
        ForceOrderDBBean bean = new ForceOrderDBBean();
        bean.setOrder_id(order.orderId);
        bean.setOperation(operation);
        bean.setOrderPushTime(order.createdTime);
        bean.setOrderProps(order.orderProps);
        bean.setStartAddressString(order.startLoc.name);
        bean.setStartAddressDetail(order.startLoc.altName);
        bean.setEndAddressString(order.destLoc.name);
        bean.setEndAddressDetail(order.destLoc.altName);
        bean.toAES();
        store(context, Collections.singletonList(bean));
    }

    /** Replaces each record by its order id, under the vvip.db lock. */
    private static void store(Context context, List<ForceOrderDBBean> records) {
        synchronized (AppUtil.class) {
            LocalDatabase db = null;
            try {
                db = LocalDatabase.open(context.getApplicationContext(), "vvip.db");
                for (ForceOrderDBBean record : records) {
                    db.replace(record);
                }
            } catch (Exception e) {
                DebugLog.errorWithThrowable("save force order failed", e);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * The service's upload cycle for the forced-order records (message 106, every forceOrderUpdate
     * seconds): the records not yet sent that keep their AES tag go to the server, cleared for
     * posting as DbCleanThread clears them, and are marked sent once the server accepts them.
     */
    public static void uploadFeedbackOrders(Context context) {
        final Context app = context.getApplicationContext();
        final List<String> orderIds = new ArrayList<String>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        synchronized (AppUtil.class) {
            List<ForceOrderDBBean> orders = new ArrayList<ForceOrderDBBean>();
            for (ForceOrderDBBean order : forcedOrders(app)) {
                if (order != null && !order.isSendto() && order.isAES()) {
                    order.clearForPost();
                    orders.add(order);
                    orderIds.add(order.getOrder_id());
                }
            }
            if (orders.isEmpty()) {
                return;
            }
            params.put("orders", new Gson().toJson(orders));
        }
        new RequestTask().execute(params, 31, new RequestCallback() {
            @Override
            public void onSuccess(int reqType, ApiResponse response, Object objBean) {
                if (response.ret.code == 0) {
                    synchronized (AppUtil.class) {
                        List<ForceOrderDBBean> sent = new ArrayList<ForceOrderDBBean>();
                        for (ForceOrderDBBean order : forcedOrders(app)) {
                            if (orderIds.contains(order.getOrder_id())) {
                                order.setSendto(true);
                                sent.add(order);
                            }
                        }
                        store(app, sent);
                    }
                }
            }

            @Override
            public void onError(int reqType, RequestError objError) {
            }
        }, "/driver/uploadOrderDriverFeedbacks");
    }

    /** The forced-order records (order_props 1) in vvip.db, read under its lock; none when it can't be read. */
    private static List<ForceOrderDBBean> forcedOrders(Context context) {
        synchronized (AppUtil.class) {
            LocalDatabase db = null;
            try {
                db = LocalDatabase.open(context, "vvip.db");
                return db.findAll(Selector.from(ForceOrderDBBean.class).where("order_props", "=", Integer.valueOf(1)));
            } catch (Exception e) {
                DebugLog.errorWithThrowable("read force orders failed", e);
                return new ArrayList<ForceOrderDBBean>();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
}
