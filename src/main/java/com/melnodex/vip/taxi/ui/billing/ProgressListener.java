package com.melnodex.vip.taxi.ui.billing;

/**
 * Receives a tap on an ActionDialogFragment's link, with the dialog's value and kind.
 */
public interface ProgressListener {
    void onLinkClicked(int value, int kind);
}
