// Stand-in for Tencent's com.tencent.mm.sdk.openapi.WXAPIFactory (SDK not available): the WeChat
// client is never installed here, so the API answers "not installed" and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean isWXAppSupportAPI() {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
