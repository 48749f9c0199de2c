/*
 * Keeps the bind button of BindAlipayFragment enabled only while both the account field and the
 * name field hold text; BindAlipayFragment attaches this watcher to the account field.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class AccountInputWatcher implements TextWatcher {

	final BindAlipayFragment fragment;

	AccountInputWatcher(BindAlipayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Both fields are read rather than s, so an edit to the account field re-checks the pair;
		// clearing either field disables the button.
		if (!TextUtils.isEmpty(fragment.accountInput.getText())
				&& !TextUtils.isEmpty(fragment.nameInput.getText())) {
			fragment.bindButton.setEnabled(true);
		} else {
			fragment.bindButton.setEnabled(false);
		}
	}
}
