/*
 * A ListView whose rows can be swiped sideways off the screen. On down, dispatchTouchEvent records
 * the touched row and its view; on move, it decides whether the gesture is a horizontal slide.
 * onTouchEvent then drags that row's content and, on release, either animates it off to one side
 * with the Scroller or snaps it back. computeScroll advances that animation and, when it ends,
 * resets the row and reports the side and position to the listener. setRemoveListener must be
 * called before any swipe completes.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.melnodex.driver.common.DebugLog;

public class SlideCutListView extends ListView {
	// we need the X and Y position of the item being slided
	private int downX, downY;
    private int touchSlop;
    /**
     * -1 before any touch; pointToPosition also returns this value (INVALID_POSITION) when the
     * touch hits no row.
     */
    private int slidePosition = -1;

    private boolean sliding = false;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private OnSideSelectedListener removeListener;

	private Side slideDirection;

	private View itemView;

	/**
	 * The display width sets how far a row slides and the one-third threshold used on release.
	 */
	private int screenWidth;

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		this.screenWidth = windowManager.getDefaultDisplay().getWidth();
		this.scroller = new Scroller(context);
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * A negative scroll X moves content right, so the target is -screenWidth. From scroll 50 on a
	 * 1080-pixel screen, the delta is -1130 over 1130 ms.
	 */
	private void slideRight() {
		this.slideDirection = Side.RIGHT;
		int value = itemView.getScrollX() + screenWidth;
		scroller.startScroll(itemView.getScrollX(), 0, -value, 0, Math.abs(value));
		postInvalidate();
	}

	private void addVelocityMovement(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	/**
	 * The target is +screenWidth, which moves the content off the left edge; from scroll 200 on
	 * 1080, the delta is 880 over 880 ms.
	 */
	private void slideLeft() {
		this.slideDirection = Side.LEFT;
		int value = screenWidth - itemView.getScrollX();
		scroller.startScroll(itemView.getScrollX(), 0, value, 0, Math.abs(value));
		postInvalidate();
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Units of 1000 give pixels per second, matching the 600 thresholds. The tracker must already
	 * exist, and addVelocityMovement creates it on down.
	 */
	private int getVelocityX() {
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	public final void setRemoveListener(OnSideSelectedListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public void computeScroll() {
		if (itemView != null) {
			if (scroller.computeScrollOffset()) {
				itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postInvalidate();

				if (scroller.isFinished()) {
					if (removeListener == null) {
						throw new NullPointerException(
								"RemoveListener is null, we should called setRemoveListener()");
					}
					// Only a position before the footer views is reported; that row is returned to
					// scroll 0 and left INVISIBLE before the callback. A footer row is only
					// restored.
					if (getCount() - getFooterViewsCount() > slidePosition) {
						itemView.scrollTo(0, 0);
						itemView.setVisibility(INVISIBLE);

						removeListener.onSideSelected(slideDirection, slidePosition);
					} else {
						itemView.scrollTo(0, 0);
						itemView.setVisibility(VISIBLE);
					}
					
					DebugLog.error("count = " + getCount() + "\nFootcount = " + getFooterViewsCount() + "\nHeadercount = "
							+ getHeaderViewsCount() + "\nslidePosition = " + slidePosition);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts unslid, also after one that slid no row (a footer or empty space).
			sliding = false;
			addVelocityMovement(ev);
			// A down while an animation is still running goes straight to the list, so the row and
			// start point stay those of the slide in progress.
			if (!scroller.isFinished()) {
				return super.dispatchTouchEvent(ev);
			}
			this.downX = (int) ev.getX();
			this.downY = (int) ev.getY();

			slidePosition = pointToPosition(downX, downY);

			if (slidePosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}

			// getChildAt indexes visible children, so position 12 with first visible position 10
			// is child 2.
			itemView = getChildAt(slidePosition - getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_MOVE:
			// A fling faster than 600 px/s, or a move past the slop in X while staying within it
			// in Y, marks a slide. The flag stays set until up or the next down.
			if (Math.abs(getVelocityX()) > 600 || 
					(Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getY() - downY) < touchSlop)) {
				sliding = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		boolean result = false;

		// While sliding, every event is consumed here, so the list neither scrolls nor clicks.
		if (sliding && slidePosition != AdapterView.INVALID_POSITION
				&& getCount() - getFooterViewsCount() > slidePosition) {
			addVelocityMovement(ev);
			int action = ev.getAction();
			int x = (int) ev.getX();
			switch (action) {
				case MotionEvent.ACTION_MOVE:
					// downX moves with each step, so deltaX is the change since the last move; a
					// finger moving left gives a positive delta and scrolls the content left.
					int deltaX = downX - x;
					downX = x;
					itemView.scrollBy(deltaX, 0);
					break;
				case MotionEvent.ACTION_UP:
			         int velocityX = getVelocityX();
			         // A positive velocity is a rightward fling. Without a fling, a third of the
			         // screen decides: on 1080 pixels, scroll 360 or more slides left, -360 or
			         // less slides right, and anything between snaps back.
			         if (velocityX > 600) {
			            slideRight();
			         } else if (velocityX < -600) {
			            slideLeft();
			         } else if (itemView.getScrollX() >= this.screenWidth / 3) {
			            slideLeft();
			         } else if (itemView.getScrollX() <= -this.screenWidth / 3) {
			            slideRight();
			         } else {
			            itemView.scrollTo(0, 0);
			         }
			
			         recycleVelocityTracker();
			         sliding = false;
					 break;
			}
			return true;
			
		} else {
			result = super.onTouchEvent(ev);
		}
		return result;
	}
}
