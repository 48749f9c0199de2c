/*
 * Swallows every touch on the view it is set on: onTouch returns true, so that view's own touch
 * handling never gets the event.
 */
package com.melnodex.vip.taxi.ui.home;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener
  implements View.OnTouchListener
{
  final OrderListFragment fragment;

  ConsumeTouchListener(OrderListFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
