/*
 * A container that slides a content view sideways to reveal a left or right menu lying behind it,
 * with a shadow strip that follows the content's edge. The content moves by changing its own
 * scroll X: negative values reveal the left menu and positive values the right.
 * onInterceptTouchEvent claims horizontal drags only in a direction the enabled menu allows.
 * onTouchEvent then drags the content within that menu's width and, on release, chooses open or
 * closed from the velocity or the halfway point, animating through smoothScrollBy and
 * computeScroll. The left, right and content views must all be set before any touch or toggle,
 * since those paths read every one of them.
 */
package com.melnodex.vip.taxi.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.melnodex.vip.taxi.R;

public class SlidingMenu extends RelativeLayout {

	private VelocityTracker velocityTracker;
	private View leftView;
	private Scroller scroller;
	private View rightView;
	/**
	 * Reset to false on each down and set once a horizontal drag is claimed; onTouchEvent moves
	 * the content only while it is true.
	 */
	private boolean intercepting = true;
	private boolean savedLeftEnabled = true;
	private boolean savedRightEnabled = false;
	private Context context;
	public View contentView;
	private float lastX;
	private float lastY;
	private int touchSlop;
	private OnToggleListener stateListener;
	/**
	 * Set only when toggleLeftMenu opens the left menu. The first close afterwards, by toggle or
	 * by a release that snaps shut, restores the saved flags once.
	 */
	private boolean leftPending = false;
	private boolean rightPending = false;
	public boolean leftMenuEnabled = true;
	private boolean rightMenuEnabled = false;
	/**
	 * True after a positive scroll distance and false after a negative one; a zero distance keeps
	 * the previous value.
	 */
	private boolean leftDirection = true;
	private RelativeLayout shadowLayout;
	/**
	 * Loaded from a dimension resource by the two constructors that take attributes; the
	 * context-only constructor leaves it 0.
	 */
	private int shadowWidth;

	public SlidingMenu(Context context) {
		super(context);
		initMenu(context);
	}

	public SlidingMenu(Context context, AttributeSet attribute) {
		super(context, attribute);
		shadowWidth = (int)context.getResources().getDimension(R.dimen.sliding_shadow_width);
		initMenu(context);
	}

	public SlidingMenu(Context context, AttributeSet attribute, int defStyle) {
		super(context, attribute, defStyle);
		shadowWidth = (int)context.getResources().getDimension(R.dimen.sliding_shadow_width);
		initMenu(context);
	}
	
	/**
	 * The argument to smoothScrollBy is a distance, not a target. From 0, -leftWidth opens the
	 * left menu; from -leftWidth, +leftWidth returns to 0. Opening saves the enabled flags;
	 * closing restores the left flag and disables the right menu.
	 */
	public final void toggleLeftMenu(){
		int leftWidth = leftView.getWidth();
		int currentX = contentView.getScrollX();
		
		if(currentX == 0){
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.INVISIBLE);
			this.smoothScrollBy(-leftWidth);
			savedLeftEnabled = leftMenuEnabled;
			savedRightEnabled = rightMenuEnabled;
			leftPending = true;
		}else if(currentX == -leftWidth){
			this.smoothScrollBy(leftWidth);
			if(leftPending){
				leftPending = false;
				this.setMenuEnabled(savedLeftEnabled, false);
			}
			return;
		}
		// Reached after opening, and also from any other position, such as -120 in mid-slide,
		// where nothing scrolls but the flags are still set.
		this.setMenuEnabled(true, false);
	}
	
	public final void setLeftView(View view){
		// Added before the content, so it lies beneath the content, which is added later and
		// brought to front.
		this.addView(view, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		leftView = view;
	}
	
	public final void setStateListener(OnToggleListener listener){
		stateListener = listener;
	}
	
	public final void setMenuEnabled(boolean leftEnabled, boolean rightEnabled){
		leftMenuEnabled = leftEnabled;
		rightMenuEnabled = rightEnabled;
	}
	
	public final void setRightView(View view){
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(view, params);
		rightView = view;
	}

	@SuppressLint("NewApi")
	private void initMenu(Context context) {
		this.context = context;
		
		shadowLayout = new RelativeLayout(context);
		scroller = new Scroller(this.getContext());
		touchSlop = ViewConfiguration.get(this.getContext())
				.getScaledTouchSlop();

		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager windowManager = ((Activity) context).getWindow()
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		
		if(Build.VERSION.SDK_INT < 13) {  
		    display = windowManager.getDefaultDisplay();  
		    display.getWidth();  
		    display.getHeight();  
		} else {  
		    Point size = new Point();  
		    display.getSize(size);  
		}
	}

	private int getLeftWidth() {
		// Zero when no view is set, so the clamps and thresholds below collapse to 0.
		return leftView == null ? 0 : leftView.getWidth();
	}

	private int getRightWidth() {
		return rightView == null ? 0 : rightView.getWidth();
	}

	public final void setContentView(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The strip sits at the left of a full-size layer whose scroll is moved together with the
		// content. The content is added last and brought to front so it covers the menus and the
		// shadow.
		RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT);
		
		View shadowView = new View(context);
		shadowView.setBackgroundResource(R.drawable.shadow_bg);
		
		shadowLayout.addView(shadowView, shadowParams);
		this.addView(shadowLayout, shadowLayoutParams);
		this.addView(view, params);
		contentView = view;
		this.contentView.bringToFront();
	}

	@Override
	public void computeScroll() {
		// Each frame is applied to the content, not to this layout, and the shadow layer is offset
		// by the strip's width. Content at -300 with a 20-pixel shadow scrolls the layer to -280,
		// placing the strip just left of the content's edge.
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				int oldX = contentView.getScrollX();
				int oldY = contentView.getScrollY();
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();
				if (oldX != x || oldY != y) {
					if(contentView != null){
						contentView.scrollTo(x, y);
						if(x < 0){
							shadowLayout.scrollTo(shadowWidth + x, y);
						}else{
							shadowLayout.scrollTo(x - shadowWidth, y);
						}
					}
				}
				// Invalidating keeps computeScroll running each frame until the scroller finishes.
				invalidate();
			}
		}
	}

	/**
	 * The listener hears the direction before the animation starts, and every animation lasts 500
	 * ms whatever the distance.
	 */
	private void smoothScrollBy(int distance) {
		if(distance < 0)
			leftDirection = false;
		else if (distance > 0)
			leftDirection = true;
		
		if(this.stateListener != null)
			stateListener.onToggle(leftDirection);
		
		scroller.startScroll(contentView.getScrollX(),
				contentView.getScrollY(), distance, contentView.getScrollY(), 500);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			intercepting = false;
			// If both flags are set, the right menu ends up visible because its check runs second.
			if (leftMenuEnabled) {
				leftView.setVisibility(View.VISIBLE);
				rightView.setVisibility(View.INVISIBLE);
			}
			if (rightMenuEnabled) {
				leftView.setVisibility(View.INVISIBLE);
				rightView.setVisibility(View.VISIBLE);
			}

			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float ddx = Math.abs(dx);
			float dy = y - lastY;
			float ddy = Math.abs(dy);
			// A move counts only once it passes the slop and is more horizontal than vertical.
			// With the left menu enabled, the drag is claimed if the menu is already partly open
			// or the finger moves right; the right menu mirrors this. lastX resets so dragging is
			// measured from the claim.
			if (ddx > touchSlop && ddx > ddy) {
				if (leftMenuEnabled) {
					if (contentView.getScrollX() < 0) {
						intercepting = true;
						lastX = x;
					} else if (dx > 0) {
						intercepting = true;
						lastX = x;
					}
				} else if (rightMenuEnabled) {
					if (contentView.getScrollX() > 0) {
						intercepting = true;
						lastX = x;
					} else if (dx < 0) {
						intercepting = true;
						lastX = x;
					}
				}
			}
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent; the children receive
		// events until then.
		return intercepting;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		float dx;
		int destX;
		float targetX;
		float currentX;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			lastY = y;
			// A down on the strip of a fully open left menu is refused, so this layout drops the
			// rest of that gesture; with width 300 and scroll -300, x 120 returns false.
			if (contentView.getScrollX() == -getLeftWidth()
					&& lastX < getLeftWidth()) {
				return false;
			}
			if (contentView.getScrollX() == getRightWidth()
					&& lastX > getLeftWidth()) {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (intercepting) {
				// dx is positive when the finger moves left, which raises scroll X.
				dx = lastX - x;
				lastX = x;
				currentX = contentView.getScrollX();
				targetX = currentX + dx;
				// Targets are clamped to the enabled side. With width 300 and scroll -250, a
				// finger moving right by 80 gives -330, which is clamped to -300.
				if (leftMenuEnabled && targetX > 0) {
					targetX = 0;
				}
				if (rightMenuEnabled && targetX < 0) {
					targetX = 0;
				}
				if (dx < 0 && currentX < 0) {
					if (targetX > 0)
						targetX = 0;
					else if (targetX < -getLeftWidth())
						targetX = -getLeftWidth();
				} else if (dx > 0 && currentX > 0) {
					if (targetX < 0)
						targetX = 0;
					else if (targetX > getRightWidth())
						targetX = getRightWidth();
				}

				if(contentView != null){
					contentView.scrollTo((int) targetX, contentView.getScrollY());
					// The shadow keeps to the content's edge, as in computeScroll.
					shadowLayout.scrollTo(targetX < 0 ? shadowWidth + (int) targetX
							: (int) targetX - shadowWidth, contentView.getScrollY());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (intercepting) {
				VelocityTracker velocityTracker = this.velocityTracker;
				// Units of 100 give pixels per 100 ms, so the 50 threshold is 500 px/s, and a
				// positive value is a rightward fling.
				velocityTracker.computeCurrentVelocity(100);
				float initVelocity = velocityTracker.getXVelocity();
				currentX = contentView.getScrollX();
				destX = 0;

				// A fast rightward fling opens the left menu and a fast leftward fling closes it;
				// otherwise it opens only past halfway. destX is a distance: width 300 with scroll
				// -100 gives 100, which closes.
				if (currentX <= 0 && leftMenuEnabled) {
					if (initVelocity > 50) {
						destX = (int) (-getLeftWidth() - currentX);
					} else if (initVelocity < -50) {
						destX = (int) (-currentX);
						if (leftPending) {
							leftPending = false;
							this.setMenuEnabled(savedLeftEnabled,
									savedRightEnabled);
						}
					} else if (currentX < -getLeftWidth() / 2) {
						destX = (int) (-getLeftWidth() - currentX);
					} else if (currentX >= -getLeftWidth() / 2) {
						destX = (int) (-currentX);
						if (leftPending) {
							leftPending = false;
							this.setMenuEnabled(savedLeftEnabled,
									savedRightEnabled);
						}
					}
				}
				// When both flags hold and scroll X is exactly 0, this block runs second, so its
				// destX replaces the left one's.
				if (currentX >= 0 && rightMenuEnabled) {
					if (initVelocity < -50) {
						destX = (int) (getRightWidth() - currentX);
					} else if (initVelocity > 50) {
						destX = (int) (-currentX);
						if (rightPending) {
							rightPending = false;
							this.setMenuEnabled(savedLeftEnabled,
									savedRightEnabled);
						}
					} else if (currentX > getRightWidth() / 2) {
						destX = (int) (getRightWidth() - currentX);
					} else if (currentX <= getRightWidth() / 2) {
						destX = (int) (-currentX);
						if (rightPending) {
							rightPending = false;
							this.setMenuEnabled(savedLeftEnabled,
									savedRightEnabled);
						}
					}
				}
				// A zero distance still starts a scroll and notifies the listener with the
				// previous direction.
				smoothScrollBy(destX);
			}
			// The tracker is released after every up, and a new one is obtained on the next event.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		// Consuming every event other than the refused downs keeps the moves and the up coming
		// here.
		return true;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void scrollTo(int x, int y) {
		// Every scrollTo on this layout also posts a redraw.
		super.scrollTo(x, y);
		postInvalidate();
	}
}
