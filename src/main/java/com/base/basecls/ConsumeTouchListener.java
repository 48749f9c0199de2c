/*
 * Touch listener that returns true for every event, so touches on the panel are consumed and never
 * reach the views beneath it.
 */
package com.base.basecls;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener  {

	final FragmentViewHolder owner;
	
	ConsumeTouchListener(FragmentViewHolder from){
		owner = from;
	}
	
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		
		return true;
	}

}
