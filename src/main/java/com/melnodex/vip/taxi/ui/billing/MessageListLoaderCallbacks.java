/*
 * Loads the cursor behind one tab of UserMessageDialogFragment and hands it to that tab's adapter.
 * Loader id 0 reads the message list into the NoticeCursorAdapter, and any other id reads
 * announcements into the MessageCursorAdapter. Creating or resetting a loader shows the shared
 * loading view. A finished load hides it only when its list is the tab on screen, then asks the
 * owner to refresh which view is visible.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.providers.MessageContentProvider;
import com.melnodex.vip.taxi.ui.adapters.MessageCursorAdapter;
import com.melnodex.vip.taxi.ui.adapters.NoticeCursorAdapter;
import de.greenrobot.event.EventBus;

final class MessageListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final UserMessageDialogFragment owner;

    MessageListLoaderCallbacks(UserMessageDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (owner.loadingView.getVisibility() != View.VISIBLE) {
            owner.loadingView.setVisibility(View.VISIBLE);
        }

        // Example: reloadData passes 0 on the message tab and 1 on the announcement tab, so id 1
        // queries announcementUri.
        return new CursorLoader(owner.getActivity(), id == 0 ? MessageContentProvider.countHundredUri : MessageContentProvider.announcementUri, null, null, null, null);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Posted on every finished load, whichever list it was.
        EventBus.getDefault().post(new CommandData(30008));
        if (loader.getId() == 0) {
            // A finished announcement load while messages are shown leaves the spinner up, and the
            // same holds the other way round.
            if (owner.showingMessages) {
                owner.loadingView.setVisibility(View.GONE);
            }
            if (owner.messageAdapter == null) {
                owner.messageAdapter = new NoticeCursorAdapter(owner.getActivity(), data);
            } else {
                // Later deliveries swap the cursor into the existing adapter instead of building a
                // new one.
                owner.messageAdapter.changeCursor(data);
            }
        } else {
            if (!owner.showingMessages) {
                owner.loadingView.setVisibility(View.GONE);
            }
            if (owner.announcementAdapter == null) {
                owner.announcementAdapter = new MessageCursorAdapter(owner.getActivity(), data);
            } else {
                owner.announcementAdapter.changeCursor(data);
            }
        }
        owner.refreshVisibility();
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> cursorLoader) {
        if (owner.loadingView.getVisibility() != View.VISIBLE) {
            owner.loadingView.setVisibility(View.VISIBLE);
        }
    }
}
