/*
 * Slides a view in or out over 300 ms by animating its LinearLayout bottom margin. A margin of 0
 * hides the view by moving to minus its height; any other margin shows it by moving to 0.
 */
package com.galmelor.tuna;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public final class SlideAnimation extends Animation{
	private View target = null;
	private LinearLayout.LayoutParams params = null;
	private int originalMargin = 0;
	private int hiddenMargin = 0;

	public SlideAnimation(View target) {
		setDuration(300);
		setInterpolator(new DecelerateInterpolator());
		this.target = target;
		this.params = (LinearLayout.LayoutParams) target
				.getLayoutParams();
		this.originalMargin = params.bottomMargin;
		// If the view has not been laid out yet, its height is 0 and nothing moves.
		this.hiddenMargin = originalMargin == 0 ? -target.getHeight() : 0;
		target.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Example: hiding a view of height 120, at time 0.5 the margin is -60.
			int margin = (int) ((hiddenMargin - originalMargin) * interpolatedTime);
			params.bottomMargin = originalMargin + margin;
			target.requestLayout();
		} else {
			// The last frame sets the exact target and removes the view from layout when it slid
			// out.
			params.bottomMargin = hiddenMargin;
			target.requestLayout();
			if (hiddenMargin != 0) {
				target.setVisibility(View.GONE);
			}
		}
	}
}
