package com.galmelor.resources;

public final class LayoutIds {

  /**
   * Compile-time constant, inlined into callers; a change needs them recompiled.
   */
  public static final int layoutId = 0x7f030036;
}
