package com.d.a.inject;

/**
 * The kinds of resource that ResourceLoader reads for a ResourceBinding.
 */
public enum ResourceType {
  Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
  Drawable, Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
