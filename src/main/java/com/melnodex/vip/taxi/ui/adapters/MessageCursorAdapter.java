/*
 * Shows message records from a cursor as list rows, each row showing either text content or a
 * pushed image. newView inflates a row once and stores its child views in a MessageViewHolder as
 * the view tag. bindView reads that tag back and fills the views from the cursor's current row, so
 * it only works on views built by newView. Image rows load through Picasso, and the width is fixed
 * to the screen width minus icon padding on both sides.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.driver.common.AppUtil;
import com.melnodex.vip.taxi.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class MessageCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    private int listWidth;

    public MessageCursorAdapter(Context context, Cursor cursor) {
        // The true argument turns on auto-requery, so the adapter refreshes itself when the cursor
        // reports a content change.
        super(context, cursor, true);
        this.inflater = LayoutInflater.from(context);

        // Computed once per adapter, for example 1080 px wide with 24 px padding gives 1080 - 48 =
        // 1032 px; a non-positive result skips the resize in bindView.
        this.listWidth = context.getResources().getDisplayMetrics().widthPixels - (AppUtil.getIconPaddingPx(context) * 2);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        MessageViewHolder holder = (MessageViewHolder) view.getTag();

        holder.timeView.setText(cursor.getString(cursor.getColumnIndex("timeFormat")));
        holder.titleView.setText(cursor.getString(cursor.getColumnIndex("noticeTitle")));

        int type = cursor.getInt(cursor.getColumnIndex("messageType"));
        // Only type 0 is shown as text; every other value takes the image branch.
        if (type == 0) {
            // 文本消息
            holder.imageView.setVisibility(View.GONE);
            // Both visibilities are set in each branch because recycled rows may have last shown
            // the other message type.
            holder.contentView.setVisibility(View.VISIBLE);

            holder.contentView.setText(cursor.getString(cursor.getColumnIndex("messageContent")));
        } else {
            // 图片推送
            holder.contentView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

            String path = cursor.getString(cursor.getColumnIndex("imagePath"));
            ImageView imageView = holder.imageView;
            int width = this.listWidth;
            // An empty path is passed as null rather than an empty string, and tagging with the
            // context groups requests so they can be paused or cancelled per screen.
            RequestCreator request = Picasso.with(context).load(TextUtils.isEmpty(path) ? null : path).noPlaceholder().noFade().tag(context);
            // 只限定宽度，高度按比例
            if (width > 0) {
                request.resize(width, 0);
            }
            request.into(imageView);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view attaches the row itself.
        View view = inflater.inflate(R.layout.message_item, parent, false);

        MessageViewHolder holder = new MessageViewHolder(this);

        holder.titleView = (TextView) view.findViewById(R.id.type_nameTv);
        holder.timeView = (TextView) view.findViewById(R.id.delivery_dateTv);
        holder.imageView = (ImageView) view.findViewById(R.id.contentImage);
        holder.contentView = (TextView) view.findViewById(R.id.contentTv);

        view.setTag(holder);

        return view;
    }
}
