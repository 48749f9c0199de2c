package com.melnodex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melnodex.driver.common.WeChatShare;

/**
 * Shares a web page straight from a page's script, without the share dialog.
 */
public final class ShareUtil {

    private ShareUtil() {
    }

    /**
     * Type 0 sends the page to a WeChat friend and 1 to the WeChat timeline; any other type, or a
     * phone without WeChat, opens an SMS with title, content and URL.
     */
    public static void share(Context context, int type, String url, String title, String content) {
        if (type == 0 || type == 1) {
            if (WeChatShare.api == null) {
                WeChatShare.registerWxApi(context);
            }
            if (WeChatShare.api.isWXAppInstalled() && WeChatShare.api.isWXAppSupportAPI()) {
                WeChatShare.sendWebpage(url, title, content, null, type);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
        intent.putExtra("sms_body", title + content + url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
