/*
 * Background thread that closes a BiddingFragment after a delay taken from DriverConfig.maskTime.
 * BiddingFragment starts it when its order is reported invalid.
 */
package com.melnodex.vip.taxi.ui.billing;

import com.melnodex.driver.state.DriverConfig;

/**
 * Waits DriverConfig.maskTime × 1000 + 500 ms, so 3 gives 3500 ms, then closes the dialog.
 */
final class DismissTimerThread extends Thread {
    final BiddingFragment fragment;
    DismissTimerThread(BiddingFragment biddingFragment) {
        this.fragment = biddingFragment;
    }

    @Override
    public final void run() {
        try{
            Thread.sleep((int)DriverConfig.maskTime*1000+500);
        }catch (InterruptedException e){
            // An interrupt cuts the wait short, and the dialog is still closed.
            e.printStackTrace();
        }

        this.fragment.dismissFragment();
    }
}
