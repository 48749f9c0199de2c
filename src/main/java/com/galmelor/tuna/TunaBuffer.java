/*
 * Draws a cyan circle of radius 80 that follows the finger while dragging. On a press, the circle
 * glides to the touch point over five frames, 20 ms apart. The touch handler sets the centre or
 * the per-frame steps, and onDraw applies one step per frame and schedules the next frame.
 */
package com.galmelor.tuna;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TunaBuffer extends View {
  private Paint paint = new Paint();
  private float centerX;
  private float centerY;
  /**
   * While this is true, moves and releases are ignored, so a drag can't fight the glide.
   */
  private boolean animating;
  private float offsetX;
  private float offsetY;
  private float stepX;
  private float stepY;
  private int remainingSteps;

  public TunaBuffer(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint.setColor(Color.CYAN);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
    case MotionEvent.ACTION_DOWN:
      offsetX = ev.getX() - centerX;
      offsetY = ev.getY() - centerY;

      // Example: centre (0,0) and a touch at (100,50) give steps of 20 and 10.
      this.stepX = offsetX / 5;
      this.stepY = offsetY / 5;
      this.remainingSteps = 5;
      this.animating = true;

      invalidate();
      break;

    case MotionEvent.ACTION_UP:
      if (!animating) {
        centerX = ev.getX();
        centerY = ev.getY();

        invalidate();
      }
      break;

    case MotionEvent.ACTION_MOVE:
      if (!animating) {
        centerX = ev.getX();
        centerY = ev.getY();

        invalidate();
      }
      break;

    default:
      break;
    }

    // Returning true consumes every event, so this view receives the whole gesture.
    return true;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.drawCircle(centerX, centerY, 80, paint);

    // The circle is drawn before stepping. After the five-step redraws, the frame drawn with zero
    // steps left shows the target and clears animating.
    if (remainingSteps > 0) {
      remainingSteps--;

      centerX += stepX;
      centerY += stepY;

      postInvalidateDelayed(20);
    } else {
      animating = false;
    }
  }
}
