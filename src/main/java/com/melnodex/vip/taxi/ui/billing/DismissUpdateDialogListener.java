/*
 * Handles the negative button of the update dialog that SettingsFragment builds for upType 1. It
 * dismisses the owner's alertDialog, ignoring any exception, then clears AppState.isBusy.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.DialogInterface;

import com.melnodex.driver.state.AppState;

final class DismissUpdateDialogListener implements
        DialogInterface.OnClickListener{

	final SettingsFragment owner;

	DismissUpdateDialogListener(SettingsFragment settingsFragment) {
		owner = settingsFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		try{
			owner.alertDialog.dismiss();
		} catch(Exception e) {
			//do nothing
		}
		
		AppState.isBusy = false;
	}
}
