/*
 * Handles touch-ups on two buttons of the order list screen. The right one opens a
 * ListenOrderDialog with an empty bundle. The left one opens the go-to-work dialog through
 * OrderListFragment and logs an analytics event, but only when the push mode is 4 or the driver is
 * logged in; otherwise a login toast appears.
 */
package com.melnodex.vip.taxi.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.billing.ListenOrderDialog;
import com.galmelor.tuna.TouchUpListener;
import com.umeng.analytics.MobclickAgent;

final class GoToWorkClickListener
  implements TouchUpListener
{
  final OrderListFragment fragment;

  private GoToWorkClickListener(OrderListFragment fragment)
  {
    this.fragment = fragment;
  }

  // Package-visible entry point for the private constructor; the byte argument is unused.
  GoToWorkClickListener(OrderListFragment fragment, byte unused)
  {
    this(fragment);
  }

  @Override
  public final void onTouchUp(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.right_tuna_view:
      ListenOrderDialog dialog = ListenOrderDialog.newInstance(new Bundle());
      DialogUtils.showDialogFragment(this.fragment.getActivity().getSupportFragmentManager(), dialog, ListenOrderDialog.TAG);
      return;
    // This case has no statement: the left button falls out of the switch into the check below,
    // while every other id has already returned.
    case R.id.left_tuna_view:
    }
    if ((AppState.pushMode == 4) || (AppState.locationInfo.isLoggedIn()))
    {
      OrderListFragment.showGoToWorkDialog(this.fragment);
      MobclickAgent.onEvent(this.fragment.getActivity(), "click_go_to_work_mian");
      return;
    }
    Toast.makeText(this.fragment.getActivity(), R.string.please_login_first, Toast.LENGTH_SHORT).show();
  }
}
