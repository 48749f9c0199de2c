/*
 * Handles a click on a notice notification. It records an analytics event, reads the notice type
 * and content from intent extras, and shows the content in DriverMainActivity's fragment manager.
 */
package com.melnodex.vip.taxi.ui.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.parsers.NoticeMessage;

final class NotificationClickReceiver extends BroadcastReceiver {
    NotificationClickReceiver(DriverMainActivity activity) {
        super();
        this.activity = activity;
    }

    final DriverMainActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        com.umeng.analytics.MobclickAgent.onEvent(DriverApplication.getInstance(), "message_click_notification");
        int content_type = intent.getIntExtra("com.melnodex.driver.data.parsers.Message21.notify.type", 0);
        // A missing type extra defaults to 0, and type 0 or empty content does nothing beyond the
        // analytics event.
        if (content_type != 0) {
            String content = intent.getStringExtra("com.melnodex.driver.data.parsers.Message21.notify.content");
            if (!TextUtils.isEmpty(content)) {
                // Type 1 shows the content in a dialog fragment. Any other non-zero type, for
                // example 2, goes to updateFragment.
                if (content_type == 1) {
                    NoticeMessage.showDialogFragment(activity, activity.getSupportFragmentManager(),
                            content);
                } else {
                    NoticeMessage.updateFragment(activity, activity.getSupportFragmentManager(), content);
                }
            }
        }
    }
};
