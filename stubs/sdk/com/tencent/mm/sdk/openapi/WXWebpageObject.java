// Stand-in for Tencent's com.tencent.mm.sdk.openapi.WXWebpageObject (SDK not available): a web page
// as the content of a shared message.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
