/*
 * Password reset dialog. The user first requests a captcha for a phone (request code 1 to
 * /driver/captcha), then submits phone and captcha (request code 3 to /driver/resetPwd). A
 * successful captcha reply locks the phone field and starts a 60-second countdown run by
 * CaptchaCountdownHandler, which reads and writes this dialog's package-visible fields. A
 * successful reset shows an ActionDialogFragment with this dialog as its confirm listener. onCall
 * and the close button both stop any pending tick and then dismiss.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.views.ViewCustomEditText;

import java.util.HashMap;

public class ResetPasswordDialog extends BaseTaxiDialog implements DriverCallListener {
    public static final String TAG = ResetPasswordDialog.class.getSimpleName();
    /**
     * Package-visible so CaptchaCountdownHandler can disable it, relabel it and re-enable it.
     */
    Button captchaButton;
    ViewCustomEditText phoneInput;
    private Button resetButton;
    private EditText captchaInput;
    /**
     * Seconds left in the countdown, 0 when idle; set to 60 on captcha success and decremented
     * once per handler tick.
     */
    int countdownSeconds;
    /**
     * Set through setPresetPhone before the view is created; a non-empty value takes priority over
     * the stored driver id in onCreateView.
     */
    private String presetPhone;
    /**
     * Built with the no-argument Handler constructor, so ticks run on the looper of the thread
     * that constructs the dialog.
     */
    Handler countdownHandler;

    public ResetPasswordDialog() {
        super();
        this.countdownSeconds = 0;
        this.presetPhone = "";
        this.countdownHandler = new CaptchaCountdownHandler(this);
    }

    public static ResetPasswordDialog newInstance() {
        return new ResetPasswordDialog();
    }

    /**
     * If dismiss throws, the fragment is removed by its TAG instead; used by onCall and by the
     * close button.
     */
    private void dismissSafely() {
        try {
            this.dismiss();
            return;
        }
        catch(Exception e) {
            DialogUtils.removeDialogFragment(this.getFragmentManager(), ResetPasswordDialog.TAG);
            return;
        }
    }

    @Override
    public final void onCall(int first, int second) {
        // Both arguments are ignored; removing the pending tick first stops the handler from
        // updating the buttons of a dismissed dialog.
        if(this.countdownHandler.hasMessages(99001)) {
            this.countdownHandler.removeMessages(99001);
        }

        this.dismissSafely();
    }

    @Override
    public final void onError(int requestCode, RequestError error) {
        // The same toast is shown for failures of both the captcha request and the reset request.
        this.showToastRes(R.string.reset_request_failed);
        this.hidePanel();
    }

    @Override
    public final void onSuccess(int requestCode, ApiResponse response, Object tag) {
        switch(requestCode) {
            case 1: {
                this.hidePanel();
                try {
                    // On a nonzero code only the server message is shown; no countdown starts, so
                    // the captcha button stays usable.
                    if(response.ret.code != 0) {
                        this.showToast(response.ret.message);
                        return;
                    }

                    // Captcha sent: lock the phone field and count down before a new request
                    this.countdownSeconds = 60;
                    this.resetButton.setEnabled(true);
                    this.phoneInput.setEditable(false);
                    this.captchaButton.setEnabled(false);
                    // Worked example: the label reads "60s" now, then "59s" after the first tick a
                    // second later.
                    this.captchaButton.setText(this.countdownSeconds + "s");
                    this.countdownHandler.sendEmptyMessageDelayed(99001, 1000L);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    return;
                }

                return;
            }

            case 3: {
                this.hidePanel();
                try {
                    if(response.ret.code != 0) {
                        this.showToast(response.ret.message);
                        return;
                    }

                    ActionDialogFragment resultDialog = ActionDialogFragment.newInstance();
                    resultDialog.setTitle(DriverApplication.getAppContext().getString(R.string.reset_password_success));
                    resultDialog.setConfirmText(DriverApplication.getAppContext().getString(R.string.confirm));
                    resultDialog.disableCancelButton();
                    resultDialog.setConfirmListener(this);
                    // After showing the result dialog, control falls into default and returns;
                    // this dialog stays open until onCall.
                    DialogUtils.showDialogFragment(this.getChildFragmentManager(), resultDialog, ActionDialogFragment.TAG);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            default: {
                return;
            }
        }
    }

    public final void setPresetPhone(String phone) {
        this.presetPhone = phone;
    }

    @Override
    public void onClick(View view) {
        String phone;
        switch(view.getId()) {
            case R.id.reset_captcha_button: {
                // Only the phone is required for a captcha request; it is sent with type 1.
                phone = this.phoneInput.getText().toString().trim();
                if(TextUtils.isEmpty(phone.trim())) {
                    this.showToastRes(R.string.toast_phone_empty);
                    return;
                }

                HashMap params = new HashMap();
                params.put("phone", phone);
                params.put("type", 1);
                // Request code 1 routes the reply to case 1 of onSuccess, which hides the panel
                // shown next.
                new RequestTask().execute(params, Integer.valueOf(1), this, "/driver/captcha");
                this.showPanel();
                return;
            }

            case R.id.reset_submit_button: {
                phone = this.phoneInput.getText().toString().trim();

                String captcha = this.captchaInput.getText().toString().trim();
                // The phone is checked before the captcha, so with both empty only the phone toast
                // appears.
                if(TextUtils.isEmpty(phone.trim())) {
                    this.showToastRes(R.string.toast_phone_empty);
                }
                else if(TextUtils.isEmpty(captcha)) {
                    this.showToastRes(R.string.toast_captcha_empty);
                }
                else {
                    HashMap params = new HashMap();
                    params.put("phone", phone);
                    params.put("captcha", captcha);
                    // Request code 3 routes the reply to the case 3 branch of onSuccess.
                    new RequestTask().execute(params, Integer.valueOf(3), this, "/driver/resetPwd");
                    this.showPanel();
                }

                return;
            }

            case R.id.close: {
                // Close does the same cleanup as onCall: it drops the pending tick and then
                // dismisses.
                if(this.countdownHandler.hasMessages(99001)) {
                    this.countdownHandler.removeMessages(99001);
                }

                this.dismissSafely();
                return;
            }

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Replaces the transparent window background set by the base class with grey.
        dialog.getWindow().setBackgroundDrawableResource(R.color.main_bg_grey);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.dialog_get_psw, this.getMainContainer(), true);
        this.viewHolder.actionButton.setVisibility(View.GONE);
        this.viewHolder.titleText.setText(R.string.reset_password_title);
        this.viewHolder.iconView.setVisibility(View.VISIBLE);
        this.viewHolder.closeButton.setOnClickListener(this);
        this.setMainBackground(R.color.main_bg_grey);
        this.phoneInput = (ViewCustomEditText) content.findViewById(R.id.reset_phone_input);
        this.captchaInput = (EditText) content.findViewById(R.id.reset_captcha_input);
        this.phoneInput.setNumericInput();
        this.phoneInput.setHint(DriverApplication.getAppContext().getString(R.string.hint_phone));
        this.resetButton = (Button) content.findViewById(R.id.reset_submit_button);
        this.captchaButton = (Button) content.findViewById(R.id.reset_captcha_button);
        // A preset phone wins over the stored driver id; in either case focus moves to the captcha
        // field.
        if(!TextUtils.isEmpty(this.presetPhone)) {
            this.phoneInput.setText(this.presetPhone);
            this.captchaInput.requestFocus();
        }
        else if(!TextUtils.isEmpty(AppState.locationInfo.getDriverId())) {
            this.phoneInput.setText(AppState.locationInfo.getDriverId());
            this.captchaInput.requestFocus();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here because both buttons are assigned in onCreateView, which
        // runs first.
        this.resetButton.setOnClickListener(this);
        this.captchaButton.setOnClickListener(this);
    }
}
