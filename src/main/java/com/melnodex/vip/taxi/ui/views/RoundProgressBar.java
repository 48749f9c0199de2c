/*
 * Draws a circular progress indicator. A full ring is drawn in the background color, then an arc
 * or a filled wedge for progress out of max, with an optional percent label on top. Colors, sizes,
 * max, label visibility and style are read once from XML attributes in the constructor.
 * setProgress stores a new value and schedules a redraw.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melnodex.vip.taxi.R;

public class RoundProgressBar extends View {

	private Paint paint = new Paint();
	
	private int backgroundColor;
	private int progressColor;
	private int textColor;
	
	private float textSize;
	private float strokeWidth;
	
	private int max;
	private int progress;
	
	private boolean textVisible;
	
	private int style;
	
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Each getter falls back to its default when the attribute is absent, such as max 100 and
		// style 0. The array is recycled once all values are read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		backgroundColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
		progressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = typedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		
		textSize = typedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		strokeWidth = typedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textVisible = typedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = typedArray.getInt(R.styleable.RoundProgressBar_style, 0);
		
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Only the width is used, so the ring assumes a view at least as tall as it is wide. The
		// radius is pulled in by half the stroke: width 100 with stroke 10 gives center 50 and
		// radius 45.
		int center = getWidth() / 2;
		int radius = (int) (center - strokeWidth / 2);
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, paint);
		Log.e("log", center + "");		
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The division is done in float and then truncated, so 33 out of 200 gives 16.5 and then
		// 16.
		int percent = (int)(((float)progress / (float)max) * 100);
		float textWidth = paint.measureText(percent + "%");
		
		// The label is drawn only in style 0 and only for a non-zero percent. Its baseline sits
		// half a text size below the center to roughly center it vertically.
		if (textVisible && percent != 0 && style == 0) {
			canvas.drawText(percent + "%", center - textWidth / 2, center + textSize / 2, paint);
		}
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(progressColor);
		RectF rectF = new RectF(center - radius, center - radius, center + radius, center + radius);
		switch (style) {
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			// Integer arithmetic: with 25 of 100, the sweep is 360 * 25 / 100 = 90 degrees,
			// clockwise from the top.
			canvas.drawArc(rectF, -90, 360 * progress / max, false, paint);	
			break;
		case 1:
			// Style 1 fills a wedge through the center, and zero progress draws nothing.
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if(progress != 0)
				canvas.drawArc(rectF, -90, 360 * progress / max, true, paint);	
			break;
		}
		
	}
	

	/** Sets the progress out of max and redraws the ring. */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
