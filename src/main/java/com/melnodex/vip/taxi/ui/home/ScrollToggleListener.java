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

  ScrollToggleListener(OrderListFragment paramOrderListFragment)
  {
    this.fragment = paramOrderListFragment;
  }

  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    if ((this.fragment.refreshButtonShown) && (paramInt1 == 0))
    {
      this.fragment.refreshButton.setVisibility(View.GONE);
      this.fragment.refreshButtonShown = false;
      return;
    }
    if ((!this.fragment.refreshButtonShown) && (paramInt1 != 0))
    {
      this.fragment.refreshButton.setVisibility(View.VISIBLE);
      this.fragment.refreshButtonShown = true;
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
  }
}
