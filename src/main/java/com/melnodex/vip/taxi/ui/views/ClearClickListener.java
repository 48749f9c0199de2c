/*
 * Click handler for the clear button that empties the input, hides the button and gives focus back
 * to the input.
 */
package com.melnodex.vip.taxi.ui.views;

import android.view.View;

final class ClearClickListener implements android.view.View.OnClickListener {
    ClearClickListener(ViewCustomEditText editView) {
		this.editView = editView;
	}

	@Override
	public final void onClick(View view)
    {
		editView.input.setText("");
		editView.clearButton.setVisibility(View.GONE);
		// Focus returns to the field so the user can type again straight after clearing.
		editView.input.requestFocus();
    }
    
    /** 作用视图 */
    final ViewCustomEditText editView;
}
