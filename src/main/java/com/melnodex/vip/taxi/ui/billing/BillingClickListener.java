/*
 * Checks the billing form when the keypad view reports a touch-up, then submits it through the
 * owning BillingAssistantFragment. Toll, parking and distance are read in that order; each failed
 * check shows a toast and returns early, and the parsed values are written straight into the
 * fragment fields that requestAffirm sends. If any fee or the mileage adjustment is positive, a
 * confirmation dialog opens with the fragment as its listener; otherwise requestAffirm runs at
 * once.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.text.TextUtils;
import android.view.View;

import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.vip.taxi.R;
import com.galmelor.tuna.TouchUpListener;

final class BillingClickListener implements TouchUpListener {
    final BillingAssistantFragment fragment;

    BillingClickListener(BillingAssistantFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTouchUp(View view) {
        if(view.getId() == R.id.numeric_assistant_view) {
            // An empty field counts as 0; a value starting with a dot, a negative value or one
            // above maxFee stops the check. With maxFee 100, 120 is rejected and 100 accepted, and
            // a later failing check leaves tollFee already overwritten.
            String tollFeeStr = this.fragment.tollInput.getText().toString().trim();
            String parkingFeeStr;
            if(!TextUtils.isEmpty(tollFeeStr)) {
                if(tollFeeStr.startsWith(".", 0)) {
                    this.fragment.showToastRes(R.string.empty_fee_error);
                    return;
                }

                this.fragment.tollFee  = Double.parseDouble(tollFeeStr);
                if(this.fragment.tollFee < 0.0) {
                    this.fragment.showToastRes(R.string.fee_error);
                    return;
                }

                if(this.fragment.tollFee > this.fragment.maxFee) {
                    this.fragment.showToast(DriverApplication.getAppContext().getString(R.string.max_toll_fee_tip) + this.fragment.maxFee + DriverApplication.getAppContext().getString(R.string.feeUnitTip));
                    return;
                }
            } else {
                this.fragment.tollFee = 0.0d;
            }

            parkingFeeStr = this.fragment.parkingInput.getText().toString().trim();
            if(!TextUtils.isEmpty(parkingFeeStr)) {
                if(parkingFeeStr.startsWith(".", 0)) {
                    this.fragment.showToastRes(R.string.empty_fee_error1);
                    return;
                }

                this.fragment.parkingFee = Double.parseDouble(parkingFeeStr);
                if(this.fragment.parkingFee < 0.0) {
                    this.fragment.showToastRes(R.string.fee_error2);
                    return;
                }

                if(this.fragment.parkingFee > this.fragment.maxFee) {
                    this.fragment.showToast(DriverApplication.getAppContext().getString(R.string.max_park_fee_tip) + this.fragment.maxFee + DriverApplication.getAppContext().getString(R.string.feeUnitTip));
                    return;
                }
            } else {
                this.fragment.parkingFee = 0.0d;
            }

            // In free-entry mode the distance field must be filled; otherwise the adjustment comes
            // from distanceText with its leading plus stripped, so +3 becomes 3.
            if(this.fragment.showDistanceInput) {
                parkingFeeStr = this.fragment.distanceInput.getText().toString().trim();
                if(TextUtils.isEmpty(parkingFeeStr)) {
                    this.fragment.showToastRes(R.string.invalid_distance);
                    return;
                }

                if(parkingFeeStr.startsWith(".", 0)) {
                    this.fragment.showToastRes(R.string.empty_fee_error2);
                    return;
                }

                this.fragment.adjustedMileage = Double.parseDouble(parkingFeeStr.replace("+", ""));
            } else {
                this.fragment.adjustedMileage = Double.parseDouble(this.fragment.distanceText.getText().toString().trim().replace("+", ""));
            }

            // The extra layout shows when bit 2 of orderProps is set: orderProps 6 shows it, 5
            // hides it.
            if((this.fragment.orderInfo.orderProps & 2) == 2) {
                this.fragment.extraLayout.setVisibility(View.VISIBLE);
            } else {
                this.fragment.extraLayout.setVisibility(View.GONE);
            }

            // A negative mileage adjustment on its own is not treated as an extra, so it goes
            // straight to requestAffirm.
            if(this.fragment.parkingFee > 0.0 || this.fragment.tollFee > 0.0 || this.fragment.adjustedMileage > 0.0) {
                ActionDialogFragment actionDialog = ActionDialogFragment.newInstance();
                actionDialog.setTitleWithValue(DriverApplication.getAppContext().getString(R.string.has_extra_fee_tip), 2);
                actionDialog.setConfirmText(DriverApplication.getAppContext().getString(R.string.cancel_btn));
                actionDialog.setConfirmListener(this.fragment);
                DialogUtils.showDialogFragment(this.fragment.getChildFragmentManager(), actionDialog, ActionDialogFragment.TAG);
            } else {
                this.fragment.requestAffirm();
            }
        }

    }
}
