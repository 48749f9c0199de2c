/*
 * Exposes methods that JavaScript in a WebView can call through @JavascriptInterface. A title call
 * is handed to the WebView's thread as a TitleTask, which sets the text on the fragment's title
 * view. The two share calls take different routes: shareByDialog logs its arguments and posts a
 * CommandData with code 30027 and a map of them on the default EventBus for a subscriber to act
 * on, while shareByType logs them and hands them straight to ShareUtil with the given type.
 */
package com.jalsania.driver.bridge;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.melnodex.util.LogUtil;
import com.melnodex.util.ShareUtil;
import com.melnodex.driver.data.CommandData;
import com.melnodex.vip.taxi.ui.billing.WebViewFragment;

import java.util.HashMap;

/**
 * 协议处理类，用于处理h5到基础平台的通信<br/>
 */
public class ProxyBridge {
    private Context context;
    private WebView webView;
    /**
     * Null when the two-argument constructor is used. In that case setWebViewTitle does nothing.
     */
    private WebViewFragment dialogFragment;

    public ProxyBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public ProxyBridge(Context context, WebViewFragment dialogFragment, WebView webView) {
        this.context = context;
        this.webView = webView;
        this.dialogFragment = dialogFragment;
    }

    @JavascriptInterface
    public void setWebViewTitle(String title) {
        // An empty or null title is ignored, as is any call made without a fragment.
        if (null != dialogFragment && !TextUtils.isEmpty(title)) {
            // The page calls on its JavaBridge thread; the view is set on the main thread.
            webView.post(new TitleTask(dialogFragment.getTitleText(), title));
        }
    }

    /** Sets the page's title on the fragment's title view. */
    private static final class TitleTask implements Runnable {
        /**
         * The fragment's title view is fetched when the call is made and held until the task runs.
         */
        private final TextView titleText;
        private final String title;

        TitleTask(TextView titleText, String title) {
            this.titleText = titleText;
            this.title = title;
        }

        @Override
        public void run() {
            titleText.setText(title);
        }
    }

    /**
     * @param shareUrl      分享url
     * @param titleString   分享提示语
     * @param contentString 分享内容
     * @function: h5通知native分享
     */
    @JavascriptInterface
    public void shareByDialog(final String shareUrl, String titleString, String contentString) {
        LogUtil.log("shareUrl      = " + shareUrl);
        LogUtil.log("titleString   = " + titleString);
        LogUtil.log("contentString = " + contentString);
        // The keys "shareUrl", "titleString" and "contentString" are what the subscriber of the
        // command reads, so renaming them breaks that handler.
        HashMap hashMap = new HashMap();
        hashMap.put("shareUrl", shareUrl);
        hashMap.put("titleString", titleString);
        hashMap.put("contentString", contentString);
        // Only queues the request on the bus. The share itself happens in whichever subscriber
        // handles this CommandData.
        EventBus.getDefault().post(new CommandData(30027, hashMap));
    }

    /**
     * @param type          分享类型
     * @param shareUrl      分享url
     * @param titleString   分享提示语
     * @param contentString 分享内容
     * @function: h5通知native分享
     */
    @JavascriptInterface
    public void shareByType(final int type, final String shareUrl, String titleString, String contentString) {
        LogUtil.log("type          = " + type);
        LogUtil.log("shareUrl      = " + shareUrl);
        LogUtil.log("titleString   = " + titleString);
        LogUtil.log("contentString = " + contentString);
        // The type number is passed through unchanged, and ShareUtil alone decides what it means.
        ShareUtil.share(context, type, shareUrl, titleString, contentString);
    }
}
