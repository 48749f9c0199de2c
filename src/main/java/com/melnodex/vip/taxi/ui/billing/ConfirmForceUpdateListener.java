/*
 * Handles the positive button of the update dialog that SettingsFragment builds for upType 2 or 3,
 * starting an ApkUpdater download of the given URL with the owner's activity.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.DialogInterface;

import com.melnodex.driver.update.ApkUpdater;

final class ConfirmForceUpdateListener implements
        DialogInterface.OnClickListener {

	final SettingsFragment owner;
	final String url;

	ConfirmForceUpdateListener(final SettingsFragment settingsFragment, final String updateUrl) {
		owner = settingsFragment;
		url = updateUrl;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		new ApkUpdater(owner.getActivity(), url).startDownload();
	}
}
