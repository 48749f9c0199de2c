/*
 * Handles a touch-up on the confirm view of ListenOrderDialog by mapping the dialog's checked
 * radio to a listen status: all orders to 1, instant orders to 2 and reservations to 3. When
 * AppState.pushMode is 4, it speaks a prompt, shows a toast and then dismisses. When the chosen
 * status equals the current pushMode, it only dismisses. Otherwise it calls changeListenStatus and
 * logs an analytics event, and it leaves the dialog open so the request result can close it.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.view.View;
import android.widget.Toast;

import com.melnodex.driver.R;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.TtsManager;
import com.galmelor.tuna.TouchUpListener;
import com.umeng.analytics.MobclickAgent;

final class ListenOrderClickListener implements TouchUpListener {
    final ListenOrderDialog dialog;

    private ListenOrderClickListener(ListenOrderDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The byte argument is ignored. This constructor only forwards to the private one, which gives
     * ListenOrderDialog a package-visible way to create the listener.
     */
    ListenOrderClickListener(ListenOrderDialog dialog, byte b) {
        this(dialog);
    }

    @Override
    public final void onTouchUp(View view) {
        if (view.getId() == R.id.confirm) {
            // checkedRadioId is kept up to date by the dialog. It is -1 when no radio was checked,
            // so that value and any unknown id fall to default and only dismiss.
            switch (dialog.checkedRadioId) {
                case R.id.all_order:
                    if (AppState.pushMode == 4) {
                        TtsManager.getInstance().speak("请先上班");
                        Toast.makeText(dialog.getActivity(), R.string.driver_demote, Toast.LENGTH_LONG).show();
                        // Using break rather than return drops to the dismiss call after the
                        // switch, so the dialog closes after the off-duty warning.
                        break;
                    } else if (AppState.pushMode == 1) {
                        dialog.dismiss();
                    } else {
                        dialog.changeListenStatus(1);
                        MobclickAgent.onEvent(dialog.getActivity(), "click_listen_order_setting_all");
                        // Returns without dismissing, because ListenOrderDialog.onSuccess
                        // dismisses the dialog once request 18 completes.
                        return;
                    }
                    return;
                case R.id.instant_order_radio:
                    if (AppState.pushMode == 4) {
                        TtsManager.getInstance().speak("请先上班");
                        Toast.makeText(dialog.getActivity(), R.string.driver_demote, Toast.LENGTH_LONG).show();
                        break;
                    } else if (AppState.pushMode == 2) {
                        dialog.dismiss();
                    } else {
                        dialog.changeListenStatus(2);
                        MobclickAgent.onEvent(dialog.getActivity(), "click_listen_order_setting_now");
                        return;
                    }
                    return;
                case R.id.reservation_radio:
                    if (AppState.pushMode == 4) {
                        TtsManager.getInstance().speak("请先上班");
                        Toast.makeText(dialog.getActivity(), R.string.driver_demote, Toast.LENGTH_LONG).show();
                        break;
                    } else if (AppState.pushMode == 3) {
                        dialog.dismiss();
                    } else {
                        dialog.changeListenStatus(3);
                        MobclickAgent.onEvent(dialog.getActivity(), "click_listen_order_setting_reservation");
                        return;
                    }
                    return;
                default:
                    break;
            }
            // Reached only by the off-duty breaks and the default case.
            dialog.dismiss();
        }
    }
}
