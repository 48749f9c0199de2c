/*
 * Single-method callback that is handed a View to act on.
 */
package com.galmelor.tuna;

import android.view.View;

public interface ViewDecorator {
	void decorate(View view);
}
