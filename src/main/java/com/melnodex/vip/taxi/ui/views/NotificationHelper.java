/*
 * Builds status-bar notifications for the app. createNotification returns an ongoing notification
 * that the user cannot clear and that reopens the main activity; the caller posts it.
 * showMessageNotification filters a NoticeMessage, builds a notification the user can dismiss, and
 * posts it; a tap sends a broadcast carrying the message's action type and content. The static
 * notificationId counter gives each message notification its own id.
 */
package com.melnodex.vip.taxi.ui.views;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.parsers.NoticeMessage;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.container.DriverMainActivity;

/**
 * 用于管理Notification的工具类
 *
 * 
 */
public final class NotificationHelper {
	
    /**
     * Captured once when the class is initialised, so both builders use the application context.
     */
    private static Context context = DriverApplication.getAppContext();
    private static NotificationHelper instance = null;
    /**
     * Serves as both the notification id and the PendingIntent request code for message
     * notifications.
     */
    private static int notificationId = 0;
    
    /**
     * 创建通知
     *
     * @param statusBar 通知消息
     * @param iconId 图标资源ID
     */
    public static Notification createNotification(String statusBar, int iconId) {
    	Intent intent = new Intent(context, DriverMainActivity.class);
		// With SINGLE_TOP, an instance of the main activity already on top of its task is reused
		// instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call share the same PendingIntent,
		// which is updated in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new Notification();
		notification.icon = iconId;
		notification.when = System.currentTimeMillis();
		// 设置不可清除
		notification.flags |= Notification.FLAG_NO_CLEAR;
		// 设置为正在进行的通知
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		
		// The title is the app name and the text is statusBar.
		// Notification.setLatestEventInfo is gone from the platform, so the builder fills in
		// the same title, text and intent; the flags set above are kept.
		Notification built = new NotificationCompat.Builder(context).setSmallIcon(iconId).setWhen(notification.when)
				.setDefaults(notification.defaults).setContentTitle(context.getString(R.string.app_name))
				.setContentText(statusBar).setContentIntent(pendingIntent).getNotification();
		// OR-ing keeps the flags the builder set and adds the flags for no-clear and ongoing.
		built.flags |= notification.flags;
		notification = built;

		return notification;
    }

    /**
     * 获取对象
     * 
     * @return
     */
    public static NotificationHelper getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }
    @SuppressWarnings("deprecation")
	public static void showMessageNotification(NoticeMessage msg, Context context) {
    	// Only messages whose showType has bit 0x02 set reach the status bar: showType 3 passes,
    	// showType 1 returns here.
    	if ((msg.showType & 0x02) != 0x02) {
    		return;
    	}
    	
    	// 没有意图则不发送
    	if (msg.actType == 0) {
    		return;
    	}
    	
    	// A tap sends this broadcast instead of starting an activity; the two extras carry the
    	// action type and content to whatever receives it.
    	Intent intent = new Intent("com.melnodex.driver.data.parsers.Message21.notification");
    	intent.putExtra("com.melnodex.driver.data.parsers.Message21.notify.type", msg.actType);
    	intent.putExtra("com.melnodex.driver.data.parsers.Message21.notify.content", msg.actContent);
        // A separate request code per notification keeps each PendingIntent's extras apart; with
        // one shared code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier
        // notifications.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId,
        		intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The sound is a raw resource, addressed by an android.resource URI built from the package
        // name and the resource id.
        builder.setContentTitle(msg.noticeTitle)
            .setContentText(msg.messageDetail)
            .setContentIntent(pendingIntent)
            .setTicker(context.getString(R.string.msg_new))
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setOngoing(false)
            .setDefaults(Notification.DEFAULT_SOUND)
	        .setSound(Uri.parse("android.resource://" + DriverApplication.getAppContext().getPackageName() +
	        		"/" + R.raw.car_broadcast))
            .setSmallIcon(R.drawable.icon_common_notification);
        	
        Notification notification = builder.getNotification();
        // Plain assignment replaces every flag the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        	
        // 发送消息到通知栏
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, notification);
        
        // Advanced after posting, so the next message gets the next id and does not replace this
        // one.
        notificationId++;
    }
}
