// Stand-in for Tencent's com.tencent.mm.sdk.openapi.SendMessageToWX (SDK not available): the request
// that shares a message to a chat (scene 0) or to the timeline (scene 1).
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;
    }
}
