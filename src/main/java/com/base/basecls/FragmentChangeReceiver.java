/*
 * Broadcast receiver that hands every intent it gets to its dialog fragment's onBroadcast,
 * together with the context.
 */
package com.base.basecls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FragmentChangeReceiver extends BroadcastReceiver {
	
	final BaseDialogFragment owner;
	
	FragmentChangeReceiver(BaseDialogFragment from) {
		owner = from;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.onBroadcast(context, intent);
	}
}
