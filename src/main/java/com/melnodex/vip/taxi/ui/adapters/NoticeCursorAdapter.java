/*
 * Shows notice records from a cursor as list rows with time, a pin marker, a link marker, content
 * and a title that may carry a category. Like the message adapter, newView stores a
 * NoticeViewHolder in the row's tag and bindView fills it from the cursor's current row. The
 * category title format string is read once in the constructor and reused for every row.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;

public final class NoticeCursorAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private String titleTemplate;

    public NoticeCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, true);
        this.inflater = LayoutInflater.from(context);

        // Filled in bindView with the category as the first argument and the title as the second.
        this.titleTemplate = context.getString(R.string.template_notice_category);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        NoticeViewHolder holder = (NoticeViewHolder) view.getTag();

        // 设置推送时间
        holder.timeView.setText(cursor.getString(cursor.getColumnIndex("timeFormat")));

        // Only a value of exactly 1 marks a pinned notice, and INVISIBLE keeps the marker's space
        // so row layouts stay aligned.
        boolean isTop = cursor.getInt(cursor.getColumnIndex("top")) == 1;
        holder.topMarkView.setVisibility(isTop ? View.VISIBLE : View.INVISIBLE);

        // 是否有url link
        String viewUrl = cursor.getString(cursor.getColumnIndex("contentUrl"));
        // Both branches reset the background because a recycled row may still carry the other
        // style; only rows with a URL get the pressed-state selector.
        if (!TextUtils.isEmpty(viewUrl)) {
            holder.linkMarkView.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.frame_white_style_hover_selector);
        } else {
            holder.linkMarkView.setVisibility(View.INVISIBLE);
            view.setBackgroundColor(Color.WHITE);
        }

        // 设置推送信息
        holder.contentView.setText(cursor.getString(cursor.getColumnIndex("messageContent")));

        // 有分类时按模板拼接分类和标题
        String title = cursor.getString(cursor.getColumnIndex("noticeTitle"));
        // The column name must match the cursor's column exactly as spelled here, or
        // getColumnIndex returns -1.
        String category = cursor.getString(cursor.getColumnIndex("noticeCatory"));
        if (TextUtils.isEmpty(category)) {
            holder.titleView.setText(title);
        } else {
            // Without a category the raw title is used, so the template never gets an empty first
            // argument.
            holder.titleView.setText(String.format(titleTemplate, category, title));
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        NoticeViewHolder holder = new NoticeViewHolder(this);

        View view = inflater.inflate(R.layout.notice_item, parent, false);
        holder.contentView = (TextView) view.findViewById(R.id.contentTv);
        holder.titleView = (TextView) view.findViewById(R.id.type_nameTv);
        holder.timeView = (TextView) view.findViewById(R.id.delivery_dateTv);
        // Both markers are held as plain View since bindView only changes their visibility.
        holder.linkMarkView = view.findViewById(R.id.go_nextLayout);
        holder.topMarkView = view.findViewById(R.id.pictureIv);

        view.setTag(holder);

        return view;
    }

}
