package com.base.basecls;

public final class LayoutIds {
	
	/**
	 * Fixed resource ID, which must match the generated layout resource.
	 */
	public static final int mainLayout = 2130903058;
	
}
