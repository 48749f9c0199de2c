/*
 * Validates the login form when the login button is released. An empty trimmed phone or password
 * shows a toast; otherwise LoginDialog.submitLogin sends the request.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.text.TextUtils;
import android.view.View;

import com.galmelor.tuna.TouchUpListener;
import com.melnodex.vip.taxi.R;

final class LoginClickListener implements TouchUpListener {
    final LoginDialog owner;

    LoginClickListener(LoginDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onTouchUp(View view) {
        // Touch-up events from any other view are ignored.
        if(view.getId() == R.id.login_button) {
            String phone = this.owner.phoneInput.getText().toString().trim();
            String password = this.owner.passwordInput.getText().toString().trim();
            // The phone is checked first, so when both fields are empty only the phone toast
            // appears.
            if(TextUtils.isEmpty(phone.trim())) {
                LoginDialog.showToastRes(R.string.toast_phone_empty);
            }
            else if(TextUtils.isEmpty(password.trim())) {
                LoginDialog.showToastRes(R.string.toast_password_empty);
            }
            else {
                LoginDialog.submitLogin(this.owner);
            }
        }
    }
}
