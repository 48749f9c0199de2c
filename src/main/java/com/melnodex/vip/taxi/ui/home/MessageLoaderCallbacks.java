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

  MessageLoaderCallbacks(OrderListFragment paramOrderListFragment)
  {
    this.fragment = paramOrderListFragment;
  }

  @Override
  public final Loader<Cursor> onCreateLoader(int paramInt, Bundle paramBundle)
  {
    // Loader id 0 queries countTenUri. Any other id queries announcementUri.
    return new CursorLoader(this.fragment.getActivity(),
        paramInt == 0 ? MessageContentProvider.countTenUri : MessageContentProvider.announcementUri, null, null, null, null);
  }

  @Override
  public final void onLoadFinished(Loader<Cursor> paramLoader, Cursor paramCursor)
  {
    // Only loader 0 feeds grabAdapter. The first result creates the adapter and later results swap
    // its cursor.
    if (paramLoader.getId() == 0)
    {
      if (this.fragment.grabAdapter == null)
      {
        this.fragment.grabAdapter = new NoticeCursorAdapter(this.fragment.getActivity(), paramCursor);
      }
      else
      {
        this.fragment.grabAdapter.changeCursor(paramCursor);
      }
    }
    // This runs for every loader, including those whose cursor is not kept here.
    OrderListFragment.updateGrabList(this.fragment);
  }

  @Override
  public final void onLoaderReset(Loader<Cursor> paramLoader)
  {
  }
}
