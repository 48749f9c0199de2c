/*
 * Draws a filled gradient circle at the centre, a third of the smaller side in radius, with a
 * stroked gradient ring over it whose opacity falls as radius nears half the smaller side.
 * ripple() animates radius from that core radius to the edge over 1.5 s through RippleProperty.
 * onDraw also reads the package-visible innerRadius, middleRadius and outerRadius, so whatever
 * writes them decides where the ring is drawn. The colours come from XML or the setters, and each
 * setter asks for a redraw.
 */
package com.galmelor.tuna;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.galmelor.resources.Styleable;

/**
 * A TunaView drawn as a round button (the inner circle) from which a ring ripples out to the
 * edge and fades, once per call to ripple(). Both are filled with top-to-bottom gradients.
 */
public class TunaRipple extends TunaView {

  float radius;
  float outerRadius;
  float middleRadius;
  float innerRadius;
  float strokeWidth;

  private int innerStart;
  private int innerEnd;
  private int outerStart;
  private int outerEnd;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public TunaRipple(Context context, AttributeSet attrs) {
    super(context, attrs);
    tunaTag = TunaRipple.class.getSimpleName();

    TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TunaRipple);
    innerStart = a.getColor(Styleable.TunaRipple_innerStart, 0xff2d8cf0);
    innerEnd = a.getColor(Styleable.TunaRipple_innerEnd, innerStart);
    outerStart = a.getColor(Styleable.TunaRipple_outerStart, 0xff8cc8ff);
    outerEnd = a.getColor(Styleable.TunaRipple_outerEnd, outerStart);
    a.recycle();
    // The ring's stroke is 6 dp, converted to pixels once at construction.
    strokeWidth = 6 * getResources().getDisplayMetrics().density;
  }

  /** Gives both circles one colour. */
  public void setColor(int color) {
    setInnerColors(color, color);
    setRingColors(color, color);
  }

  /** The inner circle's gradient. */
  public void setInnerColors(int start, int end) {
    innerStart = start;
    innerEnd = end;
    invalidate();
  }

  /** The ring's gradient. */
  public void setRingColors(int start, int end) {
    outerStart = start;
    outerEnd = end;
    invalidate();
  }

  /** Plays one ripple: the ring grows from the inner circle to the edge. */
  public void ripple() {
    // Uses the size from the last onSizeChanged, so before layout both ends are 0 and the ring
    // doesn't move; a 300 x 200 view runs from about 66.7 to 100.
    ObjectAnimator ripple = ObjectAnimator.ofFloat(this, new RippleProperty(this, Float.class, "radius"),
        coreRadius(), Math.min(tunaWidth, tunaHeight) / 2f);
    ripple.setDuration(1500);
    ripple.start();
  }

  private float coreRadius() {
    return Math.min(tunaWidth, tunaHeight) / 3f;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float centerX = tunaWidth / 2f;
    float centerY = tunaHeight / 2f;
    float edge = Math.min(tunaWidth, tunaHeight) / 2f;

    // The ring is skipped until innerRadius is positive, and again once radius reaches the edge.
    // Its alpha falls linearly, e.g. edge 100 and radius 50 give (int)(255 * 50 / 100) = 127.
    if (innerRadius > 0 && radius < edge) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeWidth);
      paint.setShader(new LinearGradient(0, centerY - outerRadius, 0, centerY + outerRadius, outerStart, outerEnd,
          Shader.TileMode.CLAMP));
      paint.setAlpha((int) (255 * (edge - radius) / edge));
      canvas.drawCircle(centerX, centerY, middleRadius, paint);
    }

    float core = coreRadius();
    paint.setStyle(Paint.Style.FILL);
    // Alpha goes back to 255 because the ring may have left the shared paint faded.
    paint.setAlpha(255);
    paint.setShader(new LinearGradient(0, centerY - core, 0, centerY + core, innerStart, innerEnd, Shader.TileMode.CLAMP));
    canvas.drawCircle(centerX, centerY, core, paint);

    super.onDraw(canvas);
  }
}
