/*
 * FragmentActivity base that implements MessageListener with a final, empty onMessage, so
 * subclasses cannot override it and such messages are ignored.
 */
package com.base.basecls;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity implements MessageListener {
	private static final String TAG = BaseActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onMessage(Message msg) {
	}

}
