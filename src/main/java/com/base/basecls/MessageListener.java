/*
 * Callback for Android Messages; BaseActivity implements it and BaseFragment casts its host
 * activity to it.
 */
package com.base.basecls;

import android.os.Message;

public interface MessageListener {
	
	public void onMessage(Message msg);

}
