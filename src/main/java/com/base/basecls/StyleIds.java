package com.base.basecls;

import com.melnodex.vip.taxi.R;

public final class StyleIds {

	/**
	 * The style BaseDialogFragment gives its dialogs.
	 */
	public static final int dialogStyle = R.style.BaseDialogStyle;
	
}
