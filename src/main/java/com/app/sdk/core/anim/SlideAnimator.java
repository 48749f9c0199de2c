/*
 * Plays one of eight slide animations on a view, picked by a code from 100 to 107, and sets the
 * view's visibility in the same call. Callers use the shared instance from getInstance. Each
 * TranslateAnimation is built on first use, cached in a field and reused, with its duration, fill
 * and interpolator set again on every call. Codes 100 to 103 slide the view in from the top,
 * bottom, left and right; 104 to 107 slide it out toward them.
 */
package com.app.sdk.core.anim;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 *	动画管理类
 */
public final class SlideAnimator {
	/**
	 * The Handler is created with no Looper argument, so it binds to the looper of the thread that
	 * initializes this class, and that thread must have one.
	 */
	public static Handler handler = new Handler();
	
	private static SlideAnimator instance = null;

	

	/**
	 * These are the cached animations, one per direction; animate creates each lazily and then
	 * shares it with every view it is started on.
	 */
	private Animation topIn = null;
	private Animation bottomIn = null;
	private Animation topOut = null;
	private Animation bottomOut = null;
	private Animation leftIn = null;
	private Animation leftOut = null;
	private Animation rightIn = null;
	private Animation rightOut = null;

	private Animation bottomEnter = null;
	private Animation topEnter = null;
	private Animation leftExit = null;
	private Animation rightExit = null;
	
	private AccelerateInterpolator accelerateInterpolator = null;
	private DecelerateInterpolator decelerateInterpolator = null;
	private LinearInterpolator linearInterpolator = new LinearInterpolator();
	
	private SlideAnimator() {
		accelerateInterpolator = new AccelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator();
	}

	/**
	 * Creates the instance on the first call, without locking, and returns the same object
	 * afterwards.
	 */
	public static SlideAnimator getInstance() {
		if (instance == null) {
			instance = new SlideAnimator();
		}
		return instance;
	}
	
	
	/**
	 * type picks the animation, and visibilityStatus goes straight to setVisibility, for example
	 * View.VISIBLE or View.GONE. An unknown type falls to default and changes neither the
	 * animation nor the visibility.
	 */
	public final void animate(View view, int type, int visibilityStatus) {
		switch(type) {
		case 100:
			if (topIn == null) {
				// Y moves from minus one view height to zero: a view 200 px tall starts 200 px
				// above its place and slides down into it over 300 ms.
				topIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 
						0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF,  -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			}
			
			topIn.setDuration(300L);
			topIn.setFillAfter(false);	//view reset , 不保留动画结束时状态
			topIn.setInterpolator(linearInterpolator);
			view.startAnimation(topIn);
			// Visibility is set right after the animation starts, not when it ends. A parent still
			// draws a child that has a running animation, so a slide-out followed by GONE stays
			// visible while it plays.
			view.setVisibility(visibilityStatus);
			break;
		case 101:
			if (bottomIn == null) {
				bottomIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 
						0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF,  1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			}
			
			bottomIn.setDuration(300L);
			bottomIn.setFillAfter(false);	//view reset , 不保留动画结束时状态
			bottomIn.setInterpolator(linearInterpolator);
			view.startAnimation(bottomIn);
			view.setVisibility(visibilityStatus);
			break;
		case 102:
			if (leftIn == null) {
				leftIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 
						-1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			}
			
			leftIn.setDuration(300L);
			leftIn.setFillAfter(false);	//view reset , 不保留动画结束时状态
			// The horizontal slide-ins accelerate, while the top and bottom slide-ins move at a
			// constant speed.
			leftIn.setInterpolator(accelerateInterpolator);
			view.startAnimation(leftIn);
			view.setVisibility(visibilityStatus);
			break;
		case 103:
			if (rightIn == null) {
				rightIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 
						1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			}
			rightIn.setDuration(300L);
			rightIn.setFillAfter(false);	//view reset , 不保留动画结束时状态
			rightIn.setInterpolator(accelerateInterpolator);
			view.startAnimation(rightIn);
			view.setVisibility(visibilityStatus);
			break;
		case 104:
			if (topOut == null) {
				topOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 
						0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF,  0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
			}
			
			topOut.setDuration(300L);
			topOut.setFillAfter(false);	//view reset , 不保留动画结束时状态
			topOut.setInterpolator(linearInterpolator);
			view.startAnimation(topOut);
			view.setVisibility(visibilityStatus);
			break;
		case 105:
			if (bottomOut == null) {
				bottomOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 
						0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,  1.0f);
			}
			bottomOut.setDuration(300L);
			
			bottomOut.setFillAfter(false);	//view reset , 不保留动画结束时状态
			// Slide-outs to the bottom, left and right decelerate, while the slide-out to the top
			// at 104 is linear.
			bottomOut.setInterpolator(decelerateInterpolator);
			view.startAnimation(bottomOut);
			view.setVisibility(visibilityStatus);
			break;
		case 106:
			if (leftOut == null) {
				// X goes from 0 to minus one view width, so the view leaves to the left; 107
				// mirrors this with plus one.
				leftOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 
						0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, 
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,  0.0f);
			}
			
			leftOut.setDuration(300L);
			leftOut.setFillAfter(false);	//view reset , 不保留动画结束时状态
			leftOut.setInterpolator(decelerateInterpolator);
			view.startAnimation(leftOut);
			view.setVisibility(visibilityStatus);
			break;
		case 107:
			if (this.rightOut == null) {
				this.rightOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 
						0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, 
						TranslateAnimation.RELATIVE_TO_SELF,  0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			}
			this.rightOut.setDuration(300L);
			
			this.rightOut.setFillAfter(false);	//view reset , 不保留动画结束时状态
			this.rightOut.setInterpolator(decelerateInterpolator);
			view.startAnimation(this.rightOut);
			view.setVisibility(visibilityStatus);
			break;

		default:
			break;
		
		}
	}
	
	
}
