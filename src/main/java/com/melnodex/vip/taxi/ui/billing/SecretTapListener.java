/*
 * Counts taps on the service count field. The first tap starts a window, and the first tap more
 * than 5000 ms later opens DSettingActivity when the count, including that tap, exceeds 25; both
 * counters then reset.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.melnodex.vip.taxi.ui.container.DSettingActivity;

final class SecretTapListener implements View.OnClickListener {
    final UserCenterFragment owner;

    SecretTapListener(UserCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.tapCount++;
        if (owner.lastTapTime <= 0L) {
            owner.lastTapTime = SystemClock.uptimeMillis();
        } else if (SystemClock.uptimeMillis() - owner.lastTapTime > 5000L) {
            if (owner.tapCount > 25) {
                owner.startActivity(new Intent(owner.getActivity(), DSettingActivity.class));
            }
            owner.lastTapTime = 0L;
            owner.tapCount = 0;
        }
    }
}
