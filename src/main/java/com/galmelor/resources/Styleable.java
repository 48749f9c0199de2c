/*
 * Maps the generated R.styleable ids of the tuna attributes to shorter names. Each int[] is the
 * attribute set a view passes to obtainStyledAttributes, and each int is an index into the
 * TypedArray that call returns. A view must therefore pair each index with the array of the same
 * styleable group.
 */
package com.galmelor.resources;

import com.melnodex.vip.taxi.R;

/**
 * The attributes the tuna views read, by the names the views use.
 */
public final class Styleable {

  public static final int[] TunaView = R.styleable.TunaView;
  public static final int TunaView_textValue = R.styleable.TunaView_tunaTextValue;
  public static final int TunaView_textSize = R.styleable.TunaView_tunaTextSize;
  public static final int TunaView_textColor = R.styleable.TunaView_tunaTextColorNormal;
  public static final int TunaView_backgroundNormal = R.styleable.TunaView_tunaBackgroundNormal;
  public static final int TunaView_backgroundPress = R.styleable.TunaView_tunaBackgroundPress;

  public static final int[] TunaRipple = R.styleable.TunaRipple;
  /**
   * innerStart and innerEnd read the same attribute, and TunaRipple falls back to the start colour
   * for the end as well, so from XML alone the inner gradient has one colour and only
   * setInnerColors gives it two. The outer pair below works the same way.
   */
  public static final int TunaRipple_innerStart = R.styleable.TunaRipple_tunaRippleInnerCircleColor;
  public static final int TunaRipple_innerEnd = R.styleable.TunaRipple_tunaRippleInnerCircleColor;
  public static final int TunaRipple_outerStart = R.styleable.TunaRipple_tunaRippleOuterCircleColor;
  public static final int TunaRipple_outerEnd = R.styleable.TunaRipple_tunaRippleOuterCircleColor;

  public static final int[] TunaBubble = R.styleable.TunaBubble;
  public static final int TunaBubble_color = R.styleable.TunaBubble_tunaBubbleBackground;
  public static final int TunaBubble_content = R.styleable.TunaBubble_tunaBubbleTextValue;
  public static final int TunaBubble_borderWidth = R.styleable.TunaBubble_tunaBubbleStrokeWidth;
  public static final int TunaBubble_borderColor = R.styleable.TunaBubble_tunaBubbleStrokeColor;
  public static final int TunaBubble_toward = R.styleable.TunaBubble_tunaBubbleTowardType;
  public static final int TunaBubble_arrowWidth = R.styleable.TunaBubble_tunaLineArrowWidth;
  public static final int TunaBubble_arrowColor = R.styleable.TunaBubble_tunaLineArrowColor;
  public static final int TunaBubble_arrowHeight = R.styleable.TunaBubble_tunaLineArrowHeight;
}
