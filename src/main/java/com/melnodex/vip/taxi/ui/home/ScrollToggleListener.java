package com.melnodex.vip.taxi.ui.home;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the refresh button once the first visible item is past 0 and hides it back at the top.
 * refreshButtonShown records the shown state, so each change happens only once.
 */
final class ScrollToggleListener
  implements AbsListView.OnScrollListener
{
  final OrderListFragment fragment;

  ScrollToggleListener(OrderListFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if ((this.fragment.refreshButtonShown) && (firstVisibleItem == 0))
    {
      this.fragment.refreshButton.setVisibility(View.GONE);
      this.fragment.refreshButtonShown = false;
      return;
    }
    if ((!this.fragment.refreshButtonShown) && (firstVisibleItem != 0))
    {
      this.fragment.refreshButton.setVisibility(View.VISIBLE);
      this.fragment.refreshButtonShown = true;
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }
}
