package com.galmelor.tuna;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Short entrance animations; the view is restored to its normal look when one ends.
 */
public final class EntranceAnimator {

	/**
	 * Grow in: the view starts at this fraction of its size and opacity.
	 */
	public static final float GROW_IN = 0.9f;

	/**
	 * Plays the entrance from the given fraction of size and opacity up to full.
	 */
	public static void play(View view, float from, TimeInterpolator interpolator) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, from, 1f),
				ObjectAnimator.ofFloat(view, View.SCALE_X, from, 1f),
				ObjectAnimator.ofFloat(view, View.SCALE_Y, from, 1f));
		set.setDuration(300);
		set.setInterpolator(interpolator);
		set.addListener(new ViewResetListener(view, from, from, from, 0f, 0f));
		set.start();
	}
}
