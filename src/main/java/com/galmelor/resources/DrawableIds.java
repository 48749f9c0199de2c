package com.galmelor.resources;

public final class DrawableIds {

  /**
   * Compile-time constant, inlined into callers; a change needs them recompiled.
   */
  public static final int drawableId = 0x7f080002;
}
