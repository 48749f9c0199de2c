// Stand-in for Tencent's com.tencent.mm.sdk.openapi.BaseReq (SDK not available): a request to the
// WeChat client.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
