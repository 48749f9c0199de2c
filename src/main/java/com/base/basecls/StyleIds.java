package com.base.basecls;

public final class StyleIds {

	/**
	 * Fixed resource ID, which must match the generated style resource.
	 */
	public static final int dialogStyle = 2131296257;
	
}
