/*
 * Keeps the clear button of a ViewCustomEditText in step with its text: it shows the button while
 * the input holds text and sets it to GONE once the text is empty.
 */
package com.melnodex.vip.taxi.ui.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonWatcher implements TextWatcher
{
    ClearButtonWatcher(ViewCustomEditText editView) {
		this.editView = editView;
	}

	@Override
	public final void afterTextChanged(Editable s)
    {
        // This runs after every change, including setText from code, so clearing the field through
        // ClearClickListener also ends up here.
        if(!TextUtils.isEmpty(s.toString()))
        	editView.clearButton.setVisibility(View.VISIBLE);
        else
        	editView.clearButton.setVisibility(View.GONE);
    }

	@Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

	@Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
    
    /** 作用视图 */
    final ViewCustomEditText editView;
}
