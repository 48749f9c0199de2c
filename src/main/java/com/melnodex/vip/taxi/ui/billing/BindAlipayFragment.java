/*
 * Shows a dialog for entering an Alipay account and holder name inside the frame that
 * BaseTaxiDialog provides. onCreateView inflates the form into the main container, injects the
 * three annotated views, hides the right title button and attaches one text watcher to each field
 * to gate the bind button. onClick handles the bind button with a toast and the close id by
 * dismissing.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.d.a.inject.ViewInjector;
import com.d.a.inject.annotation.ViewInject;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.vip.taxi.R;

/**
 * 
 *         绑定支付宝
 */
@Deprecated
public class BindAlipayFragment extends BaseTaxiDialog implements DriverCallListener {

	@ViewInject(viewId = R.id.input_alipay_account)
	TextView accountInput;

	@ViewInject(viewId = R.id.input_alipay_name)
	TextView nameInput;

	@ViewInject(viewId = R.id.btn_alipay_bind)
	Button bindButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Injection must run before the listener setup below, because the annotated fields stay
		// null until it fills them.
		ViewInjector.inject(this, inflater.inflate(R.layout.layout_alipay_bind, getMainContainer(), true));
		viewHolder.titleText.setText("绑定支付宝");
		viewHolder.rightButton.setVisibility(View.GONE);
		viewHolder.backLayout.setVisibility(View.VISIBLE);
		viewHolder.backButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		// The two watchers run the same check, so the button state is right whichever field the
		// user edits last.
		accountInput.addTextChangedListener(new AccountInputWatcher(this));
		nameInput.addTextChangedListener(new NameInputWatcher(this));
		return rootView;
	}

	@Override
	public final void onCall(int value, int kind) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_alipay_bind) {
			showToast("绑定  。。。。。。。。。。。。。。。。。。");
		} else if (v.getId() == R.id.close) {
			try {
				dismiss();
			} catch (Exception e) {
				// If dismiss throws, the dialog is removed through DialogUtils using the simple
				// class name as the fragment tag.
				DialogUtils.removeDialogFragment(getFragmentManager(), BindAlipayFragment.class.getSimpleName());
			}
		}
	}

}
