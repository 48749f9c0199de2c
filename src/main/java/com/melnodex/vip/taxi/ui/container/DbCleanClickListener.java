/*
 * Starts a new DbCleanThread on each click, so repeated clicks start several threads. These
 * threads run one after another on the AppUtil class lock.
 */
package com.melnodex.vip.taxi.ui.container;

import android.view.View;

final class DbCleanClickListener implements View.OnClickListener {

    DbCleanClickListener(DSettingActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Package-private so DbCleanThread can reach the activity's application context through this
     * listener.
     */
    final DSettingActivity activity;

    @Override
    public final void onClick(View v) {
        (new DbCleanThread(this)).start();
    }
}
