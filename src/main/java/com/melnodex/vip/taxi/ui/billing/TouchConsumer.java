/*
 * Touch listener that reports every touch on its view as handled, so BiddingFragment's notice text
 * absorbs the taps.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumer implements View.OnTouchListener {
    final BiddingFragment fragment;
    TouchConsumer(BiddingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
