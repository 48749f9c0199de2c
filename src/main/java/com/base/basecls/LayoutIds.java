package com.base.basecls;

import com.melnodex.vip.taxi.R;

public final class LayoutIds {
	
	/**
	 * The shared layout that BaseFragment and BaseDialogFragment inflate.
	 */
	public static final int mainLayout = R.layout.frag_base_container;
	
}
