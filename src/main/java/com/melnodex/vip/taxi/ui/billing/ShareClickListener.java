/*
 * Routes taps in ShareDialog to the share actions. The two WeChat buttons share through the dialog
 * only when the IWXAPI reports the app installed and supported; otherwise a long toast is shown
 * and the dialog stays open. The SMS button opens a messaging screen whose body joins the title,
 * content and link.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melnodex.driver.common.WeChatShare;
import com.melnodex.vip.taxi.R;
import com.galmelor.tuna.TouchUpListener;

/**
 * Handles the three share buttons and, through onTouchUp(View), the image view. Each completed action
 * dismisses the dialog.
 */
final class ShareClickListener implements View.OnClickListener,TouchUpListener{
    /**
     * The owning dialog, used to read shareArguments, reach resources and start activities, and
     * call shareContent and dismiss.
     */
    final ShareDialog dialog;

    ShareClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTouchUp(View v) {
        dialog.dismiss();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeline:
                if (dialog.checkWechatInstalled(WeChatShare.api)) {
                    // Scene 1 for the timeline button and 0 for the friend button are passed
                    // unchanged to ShareDialog.shareContent.
                    dialog.shareContent(1);
                    dialog.dismiss();
                } else {
                    Toast.makeText(dialog.getActivity(), dialog.getString(R.string.no_wechat), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.wechat_friend:
                if (dialog.checkWechatInstalled(WeChatShare.api)) {
                    dialog.shareContent(0);
                    dialog.dismiss();
                } else {
                    Toast.makeText(dialog.getActivity(), dialog.getString(R.string.no_wechat), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.sms:
                String sms_title = "";
                String sms_content = "";
                String sms_url = "";
                // Without arguments all three parts stay empty. With arguments, a missing title or
                // content falls back to the default string resources, and a missing URL becomes
                // empty.
                if (dialog.shareArguments != null) {
                    sms_title = dialog.shareArguments.getString("titleString");
                    sms_title = TextUtils.isEmpty(sms_title) ? dialog.getResources().getString(R.string.default_share_title) : sms_title;
                    sms_content = dialog.shareArguments.getString("contentString");
                    sms_content = TextUtils.isEmpty(sms_content) ? dialog.getResources().getString(R.string.default_share_content) : sms_content;
                    sms_url = dialog.shareArguments.getString("shareUrl");
                    sms_url = TextUtils.isEmpty(sms_url) ? "" : sms_url;
                }
                // The parts are joined with no separator, so title "A", content "B" and URL "C"
                // give the body "ABC".
                String allContent = sms_title + sms_content + sms_url;
                Uri uri = Uri.parse("smsto:");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setType("vnd.android-dir/mms-sms");
                it.putExtra("sms_body", allContent);
                it.putExtra("exit_on_sent", true);
                dialog.startActivity(it);
                dialog.dismiss();
                break;
        }
    }
}
