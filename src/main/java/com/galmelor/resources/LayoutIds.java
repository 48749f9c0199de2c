/*
 * Exposes the tunapropertiesview layout resource identifier from the generated R class as a
 * constant.
 */
package com.galmelor.resources;

import com.melnodex.vip.taxi.R;

public final class LayoutIds {

  public static final int layoutId = R.layout.tunapropertiesview;
}
