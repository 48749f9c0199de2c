// Stand-in for Tencent's WeChat API com.tencent.mm.sdk.openapi.IWXAPI (SDK and WeChat client not
// available).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
