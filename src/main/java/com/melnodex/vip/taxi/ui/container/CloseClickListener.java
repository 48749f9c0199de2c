/*
 * Handles the settings screen's close button: it finishes DSettingActivity and then posts a
 * CommandData with code 30028 on the default EventBus for any subscriber.
 */
package com.melnodex.vip.taxi.ui.container;

import android.view.View;

import com.melnodex.driver.data.CommandData;
import de.greenrobot.event.EventBus;

final class CloseClickListener implements View.OnClickListener {

    CloseClickListener(DSettingActivity activity) {
        super();
        this.activity = activity;
    }

    private final DSettingActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
        EventBus.getDefault().post(new CommandData(30028));
    }
}
