/*
 * Wraps one incoming order for display and ties it to an OrderHandler that counts down the time
 * left to take it and triggers sound and speech alerts. The list adapters showing the item
 * register here, so the handler can remove the order from all of them when time runs out.
 */
package com.melnodex.driver.data;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.melnodex.driver.data.parsers.CommonConfigParser;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.dialog.SoundPlayer;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.vip.taxi.ui.adapters.OrderListAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单显示
 */
public class OrderItemData implements Parcelable, Serializable {

    Order order;

    public int remainingSeconds = 90;

    transient ArrayList<OrderListAdapter> listeners = new ArrayList<>();

    /**
     * Created by the field initializer, so it exists before the constructor queues messages; a
     * no-argument Handler binds to the calling thread's Looper.
     */
    private transient Handler handler = new OrderHandler(this);

    public OrderItemData(Order order) {
        this.order = order;

        handler.sendEmptyMessageDelayed(1, 1000); // 更新时间
        handler.sendEmptyMessage(2); // 刷新音响状态

        CommonConfigParser cfg = AppState.parserData;
        if ((null != cfg) && cfg.waitForTime != 0) {
            // Elapsed seconds since creation are subtracted, e.g. waitForTime 90 and 30 s elapsed
            // give 60; a createdTime ahead of the clock is capped at waitForTime.
            remainingSeconds = cfg.waitForTime - (int) ((System.currentTimeMillis() - order.createdTime) / 1000);

            if (remainingSeconds > cfg.waitForTime) {
                remainingSeconds = cfg.waitForTime;
            }
        }
    }

    public final Order getOrder() {
        return order;
    }

    /**
     * 添加列表监听 .
     * 
     * @param adapter object
     */
    public final void addListener(OrderListAdapter adapter) {
        listeners.add(adapter);
    }

    /**
     * 移除列表监听
     */
    public final void removeAllListeners() {
        for (OrderListAdapter adapter : listeners) {
            adapter.removeOrder(OrderItemData.this);
        }
        listeners.clear();
    }

    /**
     * 移除列表监听
     * 
     * @param adapter object
     */
    public final void removeListener(OrderListAdapter adapter) {
        adapter.removeOrder(OrderItemData.this);
        listeners.remove(adapter);
    }

    /**
     * 更新状态 .
     */
    public final void refreshState() {
        // Speech is stopped first so the alert sound does not overlap an earlier announcement.
        if (AppState.settings.isSoundAlertEnabled()) {
            TtsManager.getInstance().stop();
            SoundPlayer.playSound();
        }
        if (AppState.settings.isVoiceBroadcastEnabled()) {
            handler.sendEmptyMessageDelayed(3, 500);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
