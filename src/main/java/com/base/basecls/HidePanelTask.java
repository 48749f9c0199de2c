/*
 * Runnable that hides its holder's panel; FragmentViewHolder posts it with a delay when the panel
 * is shown.
 */
package com.base.basecls;

final class HidePanelTask implements Runnable {
	
	final FragmentViewHolder owner;
	
	HidePanelTask(FragmentViewHolder from){
		owner = from;
	}
	
	@Override
	public final void run() {
		owner.hidePanel();
	}

}
