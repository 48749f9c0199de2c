/*
 * Caches a message row's child views so bindView can fill them without looking them up again.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageViewHolder {
    final MessageCursorAdapter adapter;
    public ImageView imageView;
    public TextView timeView;
    public TextView titleView;
    public TextView contentView;
    
    MessageViewHolder(MessageCursorAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
