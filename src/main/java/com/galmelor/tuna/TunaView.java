/*
 * Draws an optional text centred in the view over a background built from a normal and a pressed
 * drawable, and reports a finger lifted inside its bounds to one TouchUpListener. onSizeChanged
 * caches the size in tunaWidth and tunaHeight. Subclasses such as TunaRipple draw with those and
 * the shared tunaPath and tunaRectF, then call this onDraw, so the text lands on top of their
 * drawing.
 */
package com.galmelor.tuna;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galmelor.resources.Styleable;

/**
 * A view that shows a text centred on its background (tunaTextValue, tunaTextSize,
 * tunaTextColorNormal, tunaBackgroundNormal and tunaBackgroundPress while touched), and tells its
 * TouchUpListener when a finger lifts inside it.
 */
public class TunaView extends View {

  protected String tunaTag;
  protected int tunaWidth;
  protected int tunaHeight;
  protected Path tunaPath = new Path();
  protected RectF tunaRectF = new RectF();

  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private String text;
  private TouchUpListener touchUpListener;

  public TunaView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TunaView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    tunaTag = TunaView.class.getSimpleName();

    TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TunaView);
    text = a.getString(Styleable.TunaView_textValue);
    textPaint.setTextSize(a.getDimension(Styleable.TunaView_textSize,
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics())));
    textPaint.setColor(a.getColor(Styleable.TunaView_textColor, Color.BLACK));
    textPaint.setTextAlign(Paint.Align.CENTER);
    Drawable normal = a.getDrawable(Styleable.TunaView_backgroundNormal);
    Drawable press = a.getDrawable(Styleable.TunaView_backgroundPress);
    a.recycle();

    // The background is replaced only when the normal drawable is given, so a press drawable alone
    // is ignored. The pressed state goes in first because a StateListDrawable takes the first
    // matching entry, and the empty state set matches every state.
    if (normal != null) {
      StateListDrawable background = new StateListDrawable();
      if (press != null) {
        background.addState(new int[] { android.R.attr.state_pressed }, press);
      }
      background.addState(new int[0], normal);
      setBackground(background);
    }
  }

  /** Sets the listener told when a finger lifts inside the view. */
  public void setTouchUpListener(TouchUpListener listener) {
    touchUpListener = listener;
  }

  /** Sets the text; callers invalidate() to show it. */
  public void setText(String text) {
    this.text = text;
  }

  /**
   * Keeps the rows on screen where they are after a row was inserted at the top of the list's
   * adapter.
   */
  public static void keepRowsInPlace(ListView listView) {
    View first = listView.getChildAt(0);
    // The row that was at position 5 is at 6 after the insert, so selecting 6 at the first child's
    // old top offset, say -20 px, leaves the screen unchanged; an empty list uses offset 0.
    listView.setSelectionFromTop(listView.getFirstVisiblePosition() + 1, first == null ? 0 : first.getTop());
  }

  protected void initTunaPath(float x, float y) {
    tunaPath.reset();
    tunaPath.moveTo(x, y);
  }

  /**
   * Returns the one shared rect, so a caller must use it before the next call overwrites it.
   */
  protected RectF initTunaRectF(float left, float top, float right, float bottom) {
    tunaRectF.set(left, top, right, bottom);
    return tunaRectF;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    tunaWidth = w;
    tunaHeight = h;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (text != null) {
      Paint.FontMetrics metrics = textPaint.getFontMetrics();
      // Centres the text vertically. Ascent is negative, so with height 100, ascent -40 and
      // descent 10 the baseline is (100 + 40 - 10) / 2 = 65 and the glyphs span 25 to 75.
      canvas.drawText(text, tunaWidth / 2f, (tunaHeight - metrics.ascent - metrics.descent) / 2f, textPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      setPressed(true);
      break;
    case MotionEvent.ACTION_UP:
      setPressed(false);
      // The listener fires only when the lift is within 0..width and 0..height in view
      // coordinates, so dragging off before lifting drops the tap.
      boolean inside = event.getX() >= 0 && event.getX() <= tunaWidth && event.getY() >= 0 && event.getY() <= tunaHeight;
      if (inside && touchUpListener != null) {
        touchUpListener.onTouchUp(this);
      }
      break;
    case MotionEvent.ACTION_CANCEL:
      setPressed(false);
      break;
    default:
      break;
    }
    // Returning true for every action keeps this view as the gesture's target, which it needs in
    // order to receive the UP that follows the DOWN.
    return true;
  }
}
