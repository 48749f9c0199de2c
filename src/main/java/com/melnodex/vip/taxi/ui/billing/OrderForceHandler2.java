package com.melnodex.vip.taxi.ui.billing;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives the forced-order countdown on the main thread. It holds the fragment directly and reads
 * its package-private fields.
 */
final class OrderForceHandler2 extends Handler {
	final OrderForceFragment2 fragment;

	OrderForceHandler2(final OrderForceFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			this.fragment.countdownSeconds--;
			this.fragment.countdownText.setText(" " + this.fragment.countdownSeconds + "s");
			// With under 6 seconds left, the ripple switches to orange tones.
			if (this.fragment.countdownSeconds < 6) {
				this.fragment.rippleView.setInnerColors(
						Color.parseColor("#ff9000"),
						Color.parseColor("#ff6600"));
				this.fragment.rippleView.setRingColors(
						Color.parseColor("#ff6600"),
						Color.parseColor("#ff6600"));
			}

			// At zero: release the alert, show a dialog with only a continue-listen button (id 6),
			// and ask the server to switch to listen status 4 (response code 18).
			if (this.fragment.countdownSeconds <= 0) {
				if (this.fragment.alertPlayer != null) {
					this.fragment.alertPlayer.stop();
					this.fragment.alertPlayer.release();
					this.fragment.alertPlayer = null;
				}

				final ActionDialogFragment fragment = ActionDialogFragment.newInstance();
				fragment.setTitleWithValue(DriverApplication.getAppContext().getString(R.string.msg_order_wait_for_respond), 6);
				fragment.setConfirmListener(this.fragment);
				fragment.setConfirmText(DriverApplication.getAppContext().getString(R.string.dlgbtn_continue_listen_order));
				fragment.disableCancelButton();
				DialogUtils.showDialogFragment(
						this.fragment.getChildFragmentManager(), fragment,
						ActionDialogFragment.TAG);

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("from_status",
						AppState.pushMode);
				params.put("to_status",
						4);

				new RequestTask().execute(params, 18,
						this.fragment, "/driver/updteDriverListenStatus");

				this.fragment.countdownHandler.removeMessages(1);
			} else {
				// Each tick schedules the next one, so the countdown stops as soon as message 1 is
				// removed.
				this.fragment.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
			}
			break;

		case 4:
			this.fragment.rippleView.ripple();
			this.fragment.countdownHandler.sendEmptyMessageDelayed(4, 2000L);
			break;

		case 6:
			AppUtil.saveForceOrder(this.fragment.getActivity(), this.fragment.order, 0);
			break;
		}
	}
}
