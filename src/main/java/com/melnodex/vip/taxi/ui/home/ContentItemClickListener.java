package com.melnodex.vip.taxi.ui.home;

import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.vip.taxi.ui.billing.WebViewFragment;

import java.lang.ref.SoftReference;

public final class ContentItemClickListener
  implements AdapterView.OnItemClickListener
{
  /**
   * Held as a soft reference so this listener does not keep the manager reachable. Clicks do
   * nothing once it has been cleared.
   */
  private SoftReference<FragmentManager> managerRef;

  public ContentItemClickListener(FragmentManager paramFragmentManager)
  {
    this.managerRef = new SoftReference<FragmentManager>(paramFragmentManager);
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    FragmentManager localFragmentManager = this.managerRef.get();
    if (localFragmentManager != null)
    {
      // The adapter must be cursor-backed, because each item is cast to Cursor.
      Cursor localCursor = (Cursor)paramAdapterView.getItemAtPosition(paramInt);
      if (localCursor != null)
      {
        String str = localCursor.getString(localCursor.getColumnIndex("contentUrl"));
        // Rows whose contentUrl is null or empty open nothing.
        if (!TextUtils.isEmpty(str))
          DialogUtils.showDialogFragment(localFragmentManager, WebViewFragment.newInstance(0, str), WebViewFragment.TAG);
      }
    }
  }
}
