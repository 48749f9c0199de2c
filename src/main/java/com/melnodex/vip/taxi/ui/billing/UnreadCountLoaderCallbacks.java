/*
 * Reads the first row of the unread-count query, taking column 0 as unread messages and column 1
 * as unread announcements, and shows each tab's dot when its count is positive. It then opens the
 * current tab through showMessages or showAnnouncements, which mark that tab read and hide its dot
 * again, so only the other tab's dot stays lit.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.providers.MessageContentProvider;

final class UnreadCountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final UserMessageDialogFragment owner;

    UnreadCountLoaderCallbacks(UserMessageDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (owner.loadingView.getVisibility() != View.VISIBLE) {
            owner.loadingView.setVisibility(View.VISIBLE);
        }
        return new CursorLoader(owner.getActivity(), MessageContentProvider.unreadEachUri, null, null, null, null);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int messageCount;
        int announcementCount;
        // A null or empty cursor leaves both dots as they are, but the current tab is still
        // opened.
        if (data != null && data.getCount() > 0) {

            data.moveToFirst();

            messageCount = data.getInt(0);
            if (messageCount > 0) {
                owner.messageDot.setVisibility(View.VISIBLE);
            }
            DebugLog.info("未读消息个数 = " + messageCount);
            announcementCount = data.getInt(1);
            if (announcementCount > 0) {
                owner.announcementDot.setVisibility(View.VISIBLE);
            }
            DebugLog.info("未读公告个数 = " + announcementCount);
        }
        if (owner.showingMessages) {
            owner.showMessages();
        } else {
            owner.showAnnouncements();
        }
    }

    /**
     * Nothing to release here: the cursor is only read, not kept in an adapter.
     */
    @Override
    public final void onLoaderReset(Loader<Cursor> cursorLoader) {

    }
}
