/*
 * Opens the web page named in a clicked list row. The row's cursor is read at the clicked
 * position, and a non-empty contentUrl column is shown in a WebViewFragment dialog with title 0.
 */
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
   * Held softly so the listener does not keep the manager alive; once the reference is cleared,
   * clicks do nothing.
   */
  private SoftReference<FragmentManager> managerRef;

  public ContentItemClickListener(FragmentManager fragmentManager)
  {
    this.managerRef = new SoftReference<FragmentManager>(fragmentManager);
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    FragmentManager manager = this.managerRef.get();
    if (manager != null)
    {
      Cursor cursor = (Cursor)parent.getItemAtPosition(position);
      if (cursor != null)
      {
        String contentUrl = cursor.getString(cursor.getColumnIndex("contentUrl"));
        if (!TextUtils.isEmpty(contentUrl))
          DialogUtils.showDialogFragment(manager, WebViewFragment.newInstance(0, contentUrl), WebViewFragment.TAG);
      }
    }
  }
}
