/*
 * Single callback taking two int arguments; UserCenterFragment implements it.
 */
package com.melnodex.vip.taxi.ui.billing;

public interface DriverCallListener {

    void onCall(int value, int kind);
}
