/*
 * Runs the one-second captcha countdown for a ResetPasswordDialog. Each 99001 message decrements
 * the owner's countdownSeconds, shows the remaining seconds on the captcha button and posts itself
 * again. At zero it stops posting, re-enables the button and phone field, and restores the button
 * label.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.os.Handler;
import android.os.Message;

import com.melnodex.driver.app.DriverApplication;
import com.melnodex.vip.taxi.R;

final class CaptchaCountdownHandler extends Handler {
    final ResetPasswordDialog owner;

    CaptchaCountdownHandler(ResetPasswordDialog owner) {
        super();
        this.owner = owner;
    }

    @Override  // android.os.Handler
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 99001: {
                // Worked example: starting at 60, the first tick shows "59s", and the sixtieth
                // tick reaches 0 and stops posting.
                --this.owner.countdownSeconds;
                if(this.owner.countdownSeconds <= 0) {
                    this.owner.captchaButton.setEnabled(true);
                    this.owner.phoneInput.setEditable(true);
                    this.owner.captchaButton.setText(DriverApplication.getAppContext().getString(R.string.get_captcha));
                    return;
                }

                this.owner.captchaButton.setText(this.owner.countdownSeconds + "s");
                this.owner.countdownHandler.sendEmptyMessageDelayed(99001, 1000L);
            }

            default: {
                return;
            }
        }
    }
}
