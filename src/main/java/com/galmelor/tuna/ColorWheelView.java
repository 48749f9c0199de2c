/*
 * Draws a hue ring around a filled center disc in a fixed 200 by 200 area and lets the user pick a
 * color by touch. Touching outside the disc samples the hue under the finger into the disc's
 * paint. Pressing the disc and releasing inside it passes that color to the listener. The touch
 * fields track whether the gesture began on the disc and whether the finger is still over it,
 * which onDraw shows as a highlight ring.
 */
package com.galmelor.tuna;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView extends View
{
	private boolean touchInside;
	private boolean inCenter;
	private ColorListener listener;
	private final int[] colors;
	private Paint ringPaint;
	private Paint centerPaint;
	
	ColorWheelView(Context context, ColorListener listener, int initialColor)
	{
		super(context);
		this.listener = listener;
		// The first and last stops are both red so the sweep closes without a seam; touch sampling
		// interpolates over the same stops.
		colors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
		SweepGradient sweepGradient = new SweepGradient(0, 0, colors, null);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(sweepGradient);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(32);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(initialColor);
		centerPaint.setStrokeWidth(5);
	}

	/**
	 * Rounds the scaled difference; for example lerp(255, 0, 0.5) is Math.round(-127.5) + 255 =
	 * -127 + 255 = 128.
	 */
	private static int lerp(int min, int max, float fraction)
	{
		return Math.round((max - min) * fraction) + min;
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		// Radius 100 - 16 = 84 keeps the 32-pixel stroke, which spans 68 to 100, inside the view.
		float r = 100 - ringPaint.getStrokeWidth() * 0.5f;
		canvas.translate(100, 100);
		canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
		canvas.drawCircle(0, 0, 32, centerPaint);

		// The highlight ring at radius 37 is opaque while the finger is over the disc and half
		// transparent once it leaves.
		if (touchInside)
		{
			int oldColor = centerPaint.getColor();
			centerPaint.setStyle(Paint.Style.STROKE);

			if (inCenter)
			{
				centerPaint.setAlpha(255);
			}
			else
			{
				centerPaint.setAlpha(128);
			}

			canvas.drawCircle(0, 0, 32 + centerPaint.getStrokeWidth(), centerPaint);
			centerPaint.setStyle(Paint.Style.FILL);
			// Restoring the saved color also undoes the alpha change, so the next frame fills the
			// disc at full color.
			centerPaint.setColor(oldColor);
		}
	}

	@Override
	protected final void onMeasure(int wMSpec, int hMSpec)
	{
		// The size ignores the parent's measure specs; drawing and touch math both assume the
		// center is at 100,100.
		setMeasuredDimension(200, 200);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX() - 100;
		float y = event.getY() - 100;
		// Same 32-pixel radius as the drawn disc.
		boolean inCenter = Math.sqrt(x * x + y * y) <= 32;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Records whether the gesture began on the disc; later moves and the release
				// depend on it.
				touchInside = inCenter;

				if (inCenter)
				{
					this.inCenter = true;
					invalidate();
					break;
				}
				// a touch outside the center picks a color right away
			case MotionEvent.ACTION_MOVE:
				if (touchInside)
				{
					// Redraws only when the finger crosses the disc edge.
					if (this.inCenter != inCenter)
					{
						this.inCenter = inCenter;
						invalidate();
					}
				}
				else
				{
					float angle = (float) Math.atan2(y, x);
					// one full turn in radians
					float fraction = angle / 6.283185f;

					// atan2 gives negative angles above the center, so those are shifted into 0 to
					// 1; 0 is to the right and 0.25 straight down on screen.
					if (fraction < 0)
					{
						fraction += 1;
					}

					int lastIndex = colors.length - 1;
					int color;

					if (fraction <= 0.f)
					{
						color = colors[0];
					}
					else if (fraction >= 1.f)
					{
						color = colors[lastIndex];
					}
					else
					{
						// Example: a touch straight below the center gives fraction 0.25, position
						// 1.5, index 1 and part 0.5, halfway between stops 1 and 2, which yields
						// 0xFF8000FF.
						float position = fraction * lastIndex;
						int index = (int) position;
						float part = position - index;
						int startColor = colors[index];
						int endColor = colors[index + 1];
						color = Color.argb(lerp(Color.alpha(startColor), Color.alpha(endColor), part), lerp(Color.red(startColor), Color.red(endColor), part),
								lerp(Color.green(startColor), Color.green(endColor), part), lerp(Color.blue(startColor), Color.blue(endColor), part));
					}

					centerPaint.setColor(color);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (touchInside)
				{
					// A color is reported only when the gesture started and ended on the disc; a
					// release elsewhere just clears the highlight.
					if (inCenter)
					{
						listener.onColorSelected(centerPaint.getColor());
					}

					touchInside = false;
					invalidate();
				}
				break;
		}

		// Returning true claims the whole gesture so move and up events keep arriving.
		return true;
	}
}
