/*
 * Caches a notice row's child views, including the pin and link markers that bindView shows or
 * hides.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.view.View;
import android.widget.TextView;

public final class NoticeViewHolder {
    public TextView contentView;

    final NoticeCursorAdapter adapter;

    public TextView timeView;
    public TextView titleView;
    public View topMarkView;
    public View linkMarkView;

    public NoticeViewHolder(NoticeCursorAdapter adapter) {
        super();
        this.adapter = adapter;
    }

}
