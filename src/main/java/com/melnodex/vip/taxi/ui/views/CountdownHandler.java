/*
 * Redraws an OrderNewItem's countdown once a second. Each message with what 1002 shows the item's
 * remaining seconds and reschedules itself while they are above zero; at zero it calls the item's
 * callback.
 */
package com.melnodex.vip.taxi.ui.views;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
        CountdownHandler(OrderNewItem orderItem) {
			this.orderItem = orderItem;
		}
        
		@Override
        public final void handleMessage(Message msg) {
            switch(msg.what)
            {
	            case 1002:
	            	// Nothing in this handler changes remainingSeconds, so the loop keeps posting
	            	// until it reads a value of 0 or less.
	            	int countdown = orderItem.itemData.remainingSeconds;
	            	orderItem.setPriceHtml("" + countdown);
	
	                if (countdown > 0) {
	                    // 继续倒计时(1000毫秒后再次发送该消息到Handler)
	                    sendEmptyMessageDelayed(1002, 1000);
	                } else if (orderItem.itemCallback != null){
	                	orderItem.itemCallback.onFinish();
	                }
	                break;
            }
        }
        
        /** 附加的对象 */
        final OrderNewItem orderItem;
    }
