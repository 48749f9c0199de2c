/*
 * Callback through which MapAppDialog reports the view id of the chosen option.
 */
package com.melnodex.vip.taxi.ui.billing;

interface OnOptionSelectedListener {
    void onOptionSelected(int optionId);
}
