/*
 * Links the settings debug toggle to logging: each check change turns both DebugLog and Logger on
 * or off together, matching the toggle's new state.
 */
package com.melnodex.vip.taxi.ui.container;

import android.widget.CompoundButton;

import com.base.log.Logger;
import com.melnodex.driver.common.DebugLog;

final class DSettingToggleListener implements CompoundButton.OnCheckedChangeListener{

    DSettingToggleListener(DSettingActivity activity){
        super();
        this.activity = activity;
    }

    private final DSettingActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugLog.setEnabled(isChecked);
        Logger.setEnabled(isChecked);
	}
}
