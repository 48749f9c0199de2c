package com.galmelor.tuna;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.galmelor.resources.Styleable;

public class TunaBubble extends TunaView {

  /**
   * The order maps the toward integer: 0 top, 1 bottom, 2 left, 3 right.
   */
  private static final Side[] towards = new Side[]{ Side.TOP, Side.BOTTOM, Side.LEFT, Side.RIGHT };

  private int color;

  private String content;

  private float borderWidth;
  private int borderColor;
  
  private Side toward;

  private float arrowWidth;
  private int arrowColor;
  private float arrowHeight;

  public TunaBubble(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TunaBubble(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    tunaTag = TunaBubble.class.getSimpleName();

    TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TunaBubble);
    this.color = a.getColor(Styleable.TunaBubble_color, 0);
    this.content = a.getString(Styleable.TunaBubble_content);
    this.borderWidth = a.getDimension(Styleable.TunaBubble_borderWidth, 0);
    this.borderColor = a.getColor(Styleable.TunaBubble_borderColor, 0);
    // A missing attribute gives -1 and throws. A value above 3 overruns the towards array.
    int toward = a.getInt(Styleable.TunaBubble_toward, -1);
    if (toward < 0) {
      throw new IllegalArgumentException("The content attribute tunaBubbleTowardType type must be given");
    }
    this.toward = towards[toward];
    this.arrowWidth = a.getDimension(Styleable.TunaBubble_arrowWidth, 0);
    this.arrowColor = a.getColor(Styleable.TunaBubble_arrowColor, 0);
    this.arrowHeight = a.getDimension(Styleable.TunaBubble_arrowHeight, 0);
    // Recycled only after every attribute is read, since the array must not be used afterwards.
    a.recycle();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }
}
