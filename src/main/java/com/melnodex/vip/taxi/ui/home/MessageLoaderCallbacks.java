/*
 * Loads message cursors for OrderListFragment: loader id 0 queries countTenUri, and any other id
 * queries announcementUri. Only id 0 results reach the fragment's grabAdapter, which is created on
 * the first load and handed each new cursor afterwards. Every finished load, whatever its id, then
 * asks the fragment to update its grab list.
 */
package com.melnodex.vip.taxi.ui.home;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.melnodex.driver.providers.MessageContentProvider;
import com.melnodex.vip.taxi.ui.adapters.NoticeCursorAdapter;

final class MessageLoaderCallbacks
  implements LoaderManager.LoaderCallbacks<Cursor>
{
  final OrderListFragment fragment;

  MessageLoaderCallbacks(OrderListFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final Loader<Cursor> onCreateLoader(int id, Bundle args)
  {
    return new CursorLoader(this.fragment.getActivity(),
        id == 0 ? MessageContentProvider.countTenUri : MessageContentProvider.announcementUri, null, null, null, null);
  }

  @Override
  public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
  {
    if (loader.getId() == 0)
    {
      if (this.fragment.grabAdapter == null)
      {
        this.fragment.grabAdapter = new NoticeCursorAdapter(this.fragment.getActivity(), cursor);
      }
      else
      {
        // changeCursor swaps in the new cursor and closes the previous one.
        this.fragment.grabAdapter.changeCursor(cursor);
      }
    }
    OrderListFragment.updateGrabList(this.fragment);
  }

  @Override
  public final void onLoaderReset(Loader<Cursor> loader)
  {
  }
}
