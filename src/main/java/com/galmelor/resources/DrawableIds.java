/*
 * Exposes one string resource identifier from the generated R class as a constant.
 */
package com.galmelor.resources;

import com.melnodex.vip.taxi.R;

public final class DrawableIds {

  public static final int drawableId = R.string.tuna_reserved_text;
}
