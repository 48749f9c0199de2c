/*
 * Draws a speech bubble from layout attributes. The constructor reads the colours, border, arrow
 * sizes and the required direction the arrow points. On each draw it fills a body rectangle shrunk
 * by arrowHeight on the arrow's side and strokes an optional border. It then fills a triangle
 * centred on that side. Finally it calls super.onDraw, so the content text set in the constructor
 * lands on top.
 */
package com.galmelor.tuna;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galmelor.resources.Styleable;

public class TunaBubble extends TunaView {

  /**
   * The toward attribute is used as an index here: 0 is TOP, 1 BOTTOM, 2 LEFT, 3 RIGHT. A value of
   * 4 or more throws ArrayIndexOutOfBoundsException.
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

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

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
    // The default of -1 marks a missing attribute, which the next check turns into an
    // IllegalArgumentException.
    int toward = a.getInt(Styleable.TunaBubble_toward, -1);
    if (toward < 0) {
      throw new IllegalArgumentException("The content attribute tunaBubbleTowardType type must be given");
    }
    this.toward = towards[toward];
    this.arrowWidth = a.getDimension(Styleable.TunaBubble_arrowWidth, 0);
    this.arrowColor = a.getColor(Styleable.TunaBubble_arrowColor, 0);
    this.arrowHeight = a.getDimension(Styleable.TunaBubble_arrowHeight, 0);
    // All attribute reads must finish before the TypedArray is recycled.
    a.recycle();
    // TunaView draws the content as its text, over the bubble.
    setText(content);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The body leaves arrowHeight free on the toward side; the arrow's base lies on the body's
    // edge, centred on that side, and its tip on the view's edge.
    float left = toward == Side.LEFT ? arrowHeight : 0;
    float top = toward == Side.TOP ? arrowHeight : 0;
    float right = tunaWidth - (toward == Side.RIGHT ? arrowHeight : 0);
    float bottom = tunaHeight - (toward == Side.BOTTOM ? arrowHeight : 0);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
    canvas.drawRect(initTunaRectF(left, top, right, bottom), paint);
    if (borderWidth > 0) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(borderWidth);
      paint.setColor(borderColor);
      // tunaRectF is the rectangle set up for the body, so the border traces the same edges.
      canvas.drawRect(tunaRectF, paint);
    }
    // Example: tunaWidth 100, arrowWidth 20, arrowHeight 10, toward TOP. The base runs from
    // (40,10) to (60,10) and the tip sits at (50,0).
    float half = arrowWidth / 2;
    if (toward == Side.TOP || toward == Side.BOTTOM) {
      float edge = toward == Side.TOP ? top : bottom;
      initTunaPath(tunaWidth / 2f - half, edge);
      tunaPath.lineTo(tunaWidth / 2f + half, edge);
      tunaPath.lineTo(tunaWidth / 2f, toward == Side.TOP ? 0 : tunaHeight);
    } else {
      float edge = toward == Side.LEFT ? left : right;
      initTunaPath(edge, tunaHeight / 2f - half);
      tunaPath.lineTo(edge, tunaHeight / 2f + half);
      tunaPath.lineTo(toward == Side.LEFT ? 0 : tunaWidth, tunaHeight / 2f);
    }
    tunaPath.close();
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(arrowColor);
    canvas.drawPath(tunaPath, paint);
    // Drawing the parent last is what puts the text over the body and the arrow.
    super.onDraw(canvas);
  }
}
