package com.base.services;

import android.os.Message;

/**
 * 消息监听器
 */
public interface MessageListener {
    /**
     * 消息分发
     */
    void dispatch(Message msg);
}
