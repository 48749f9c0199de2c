/*
 * Lazily created single instance that plays view animations; only the slide-up from the bottom is
 * built here, on first use, and it is then reused with its settings reapplied on every call.
 */
package com.melnodex.driver.common;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public final class AnimationHelper {

	/**
	 * Created when the class is initialised, so that must happen on a thread with a Looper, whose
	 * queue this Handler then serves.
	 */
	public static Handler handler = new Handler();

	private static AnimationHelper instance = null;

	private Animation fadeInAnimation = null;
	private Animation fadeOutAnimation = null;
	private Animation slideUpAnimation = null;
	private Animation slideDownAnimation = null;
	private Animation zoomInAnimation = null;
	private Animation zoomOutAnimation = null;
	private Animation rotateAnimation = null;
	private Animation scaleAnimation = null;
	private Animation alphaAnimation = null;
	private Animation bounceAnimation = null;
	private Animation shakeAnimation = null;
	private Animation pulseAnimation = null;

	public static AnimationHelper getInstance() {
		if (instance == null) {
			instance = new AnimationHelper();
		}
		return instance;
	}

	private AccelerateInterpolator accelerateInterpolator = null;
	private DecelerateInterpolator decelerateInterpolator = null;
	private LinearInterpolator linearInterpolator = new LinearInterpolator();

	private AnimationHelper() {
		accelerateInterpolator = new AccelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator();
	}

	public final void showFromBottom(View box) {
		// Moves the view from one full height of itself below its laid-out position (y 1.0) up to
		// that position (y 0.0) over 300 ms, speeding up as it goes; x stays at 0.
		if (slideUpAnimation == null)
			slideUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
					0.0f);
		slideUpAnimation.setDuration(300);
		slideUpAnimation.setFillAfter(false);
		slideUpAnimation.setInterpolator(accelerateInterpolator);

		box.startAnimation(slideUpAnimation);
		box.setVisibility(View.VISIBLE);
	}
}
