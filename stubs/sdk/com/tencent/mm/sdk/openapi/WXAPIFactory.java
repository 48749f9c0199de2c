// Stand-in for Tencent's com.tencent.mm.sdk.openapi.WXAPIFactory (SDK not available): the API
// answers from the device. With the WeChat client (package com.tencent.mm) installed it is
// registered and supported, and each request sent to it is kept in `sent` (there is no client
// here to show it); without it, the API answers "not installed" and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
    /** The requests the client was sent, oldest first. */
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            public boolean sendReq(BaseReq req) {
                return isWXAppInstalled() && sent.add(req);
            }
        };
    }
}
