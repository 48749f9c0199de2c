package com.melnodex.vip.taxi.ui.billing;

/**
 * Callback that receives a new width and height, in that order.
 */
public interface ProgressListener {
    void onSizeChanged(int width, int height);
}
