/*
 * Shares web pages to WeChat through its SDK: registerWxApi creates the shared api handle and
 * registers the app with it, and sendWebpage then wraps the url, title, description and optional
 * thumbnail in a message and sends it through that handle, so registerWxApi must run first.
 */
package com.melnodex.driver.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Sends web pages to WeChat.
 */
public final class WeChatShare {

    /** The id the WeChat open platform gives this app; the sources don't carry one. */
    private static final String APP_ID = "";

    /**
     * Null until registerWxApi runs; sendWebpage uses it without checking.
     */
    public static IWXAPI api;

    private WeChatShare() {
    }

    public static void registerWxApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
    }

    /** Scene 0 sends to a friend, 1 to the timeline. */
    public static void sendWebpage(String url, String title, String description, Bitmap thumb, int scene) {
        WXWebpageObject page = new WXWebpageObject(url);
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "webpage" + System.currentTimeMillis();
        request.message = message;
        // Only 1 picks the timeline; any other scene, such as 0 or 2, sends to a friend chat.
        request.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
    }
}
