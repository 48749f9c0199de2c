/*
 * Handler that drops messages whose arg1 is 50 or 51 and passes every other message to a(Message)
 * on the outer object's field c, then to the base Handler; it drops them too while c is null.
 */
package com.baidu.platform.comapi.b;

import android.os.Handler;
import android.os.Message;

final class f extends Handler {
        final e a;

        f(e outer) {
            super();
            this.a = outer;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.arg1 == 50 || msg.arg1 == 51) {
                return;
            }
            if (a.c != null)
            {
                a.c.a(msg);
                super.handleMessage(msg);
            }
        }
}
