package com.galmelor.tuna;

import android.view.View;

/**
 * Told when a finger lifts from a TunaView; the view passed is the TunaView itself.
 */
public interface TouchUpListener {
	void onTouchUp(View v);
}
