/*
 * Handles a touch-up on the order action view of NavigationFragment. It first saves the order as
 * forced when bit 0 of orderProps is set, then shows an ActionDialogFragment based on orderStep,
 * with the fragment as its confirm listener. At step 37, the value passed is 5 when GPS is off, 3
 * when there is no valid location and 1 for the on-board confirmation. At step 35, it is 3 when
 * there is no valid location and 10 for the security prompt. At step 39, it is 2 for the finish
 * confirmation.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.view.View;

import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.R;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.state.AppState;
import com.galmelor.tuna.TouchUpListener;

final class OrderActionClickListener implements TouchUpListener {
    final NavigationFragment fragment;

    private OrderActionClickListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored, and the constructor only forwards to the private one.
     */
    OrderActionClickListener(NavigationFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final void onTouchUp(View view) {
        if (view.getId() == R.id.tuna_view) {
            // Only the lowest bit of orderProps is tested. Any failure while saving is printed and
            // swallowed, so the dialogs below still appear.
            if ((fragment.order.orderProps & 1) == 1) {
                try {
                    AppUtil.saveForceOrder(fragment.getActivity(), fragment.order, 1);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            ActionDialogFragment d;
            switch (fragment.orderStep) {
                case 37:
                    ActionDialogFragment dialog;
                    // GPS is checked before location, so with GPS off only the GPS prompt is
                    // shown.
                    if (!DriverApplication.getInstance().isGpsEnabled()) {
                        d = ActionDialogFragment.newInstance();
                        d.setTitleWithValue(DriverApplication.getAppContext().getString(R.string.common_open_gps),
                                5);
                        d.setConfirmListener(fragment);
                        DialogUtils.showDialogFragment(fragment.getChildFragmentManager(), d, ActionDialogFragment.TAG);
                        break;
                    }
                    if (!AppState.locationInfo.hasValidLocation()) {
                        d = ActionDialogFragment.newInstance();
                        d.setTitleWithValue(DriverApplication.getAppContext().getString(R.string.order_view_arrival),
                                3);
                        d.setConfirmListener(fragment);
                        DialogUtils.showDialogFragment(fragment.getChildFragmentManager(), d, ActionDialogFragment.TAG);
                        break;
                    }
                    dialog = ActionDialogFragment.newInstance();
                    dialog.setTitleWithValue(DriverApplication.getAppContext().getString(R.string.confirm_on_board),
                            1);
                    dialog.setConfirmListener(fragment);
                    DialogUtils.showDialogFragment(fragment.getChildFragmentManager(), dialog, ActionDialogFragment.TAG);
                    break;
                // This step has no GPS check and only needs a valid location.
                case 35:
                    if (!AppState.locationInfo.hasValidLocation()) {
                        d = ActionDialogFragment.newInstance();
                        d.setTitleWithValue(DriverApplication.getAppContext().getString(R.string.order_view_arrival),
                                3);
                        d.setConfirmListener(fragment);
                        DialogUtils.showDialogFragment(fragment.getChildFragmentManager(), d, ActionDialogFragment.TAG);
                        break;
                    }
                    d = ActionDialogFragment.newInstance();
                    d.setTitleWithValue(DriverApplication.getAppContext().getString(R.string.security_on_board),
                            10);
                    d.setConfirmListener(fragment);
                    DialogUtils.showDialogFragment(fragment.getChildFragmentManager(), d, ActionDialogFragment.TAG);
                    break;
                case 39:
                    d = ActionDialogFragment.newInstance();
                    d.setTitleWithValue(DriverApplication.getAppContext().getString(R.string.confirm_finish_text),
                            2);
                    d.setConfirmListener(fragment);
                    DialogUtils.showDialogFragment(fragment.getChildFragmentManager(), d, ActionDialogFragment.TAG);
                    break;
                // Any other order step ignores the touch apart from the forced-order save.
                default:
                    break;
            }
        }
    }
}
