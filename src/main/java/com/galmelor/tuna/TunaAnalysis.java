/*
 * Draws a custom view on each frame. It fills the canvas yellow, then fills a red closed shape
 * made of four quadratic curves. Last, it fills a red quarter wedge of the oval that bounds the
 * view.
 */
package com.galmelor.tuna;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

public class TunaAnalysis extends TunaView {

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * The path is allocated once and reset on each draw.
   */
  private Path path;

  /**
   * The offsets are added to the curve control points to bulge or pinch the shape.
   */
  private int offsetX;

  private int offsetY;

  public TunaAnalysis(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.RED);

    path = new Path();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.drawColor(Color.YELLOW);

    // Without the reset, every frame would append four more curves to the same path.
    path.reset();
    path.moveTo(70, 150);
    // With both offsets at zero, this curve runs from (70,150) toward (110,190) and ends at
    // (150,230).
    path.quadTo(110 - offsetX, 190 + offsetY, 150, 230);
    path.quadTo(190 + offsetX, 190 + offsetY, 230, 150);
    path.quadTo(190 + offsetX, 110 - offsetY, 150, 70);
    path.quadTo(110 - offsetX, 110 - offsetY, 70, 150);
    canvas.drawPath(path, paint);

    initTunaPath(tunaWidth / 2, tunaHeight / 2);
    tunaPath.lineTo(tunaWidth / 2, 0);
    // The sweep runs 90 degrees clockwise from the top (-90) to the right edge, giving the
    // top-right quarter.
    tunaPath.addArc(initTunaRectF(0, 0, tunaWidth, tunaHeight), -90, 90);
    tunaPath.lineTo(tunaWidth / 2, tunaHeight / 2);
    tunaPath.close();
    canvas.drawPath(tunaPath, paint);
  }
}
