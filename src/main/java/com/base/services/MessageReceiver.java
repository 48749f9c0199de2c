/*
 * Callback that takes one Message; LocalService implements it with an empty body.
 */
package com.base.services;

import android.os.Message;

public interface MessageReceiver {
    void receive(Message msg);
}
