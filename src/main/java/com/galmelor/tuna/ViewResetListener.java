/*
 * When an animation ends, puts a view's alpha, scale, rotation and translation back to neutral
 * values. Only properties whose recorded value differs from neutral are written, so untouched ones
 * are left alone.
 */
package com.galmelor.tuna;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/*package*/ final class ViewResetListener extends AnimatorListenerAdapter
{
	final AnimationEndListener parent;
	final View view;
	final boolean enabled;
	final float alpha;
	final float scaleX;
	final float scaleY;
	final float rotationX;
	final float rotationY;
	final float translationX;
	final float translationY;

	/**
	 * This constructor leaves the parent null, keeps reset enabled and fixes both translations at
	 * 0, so the translation checks write nothing.
	 */
	ViewResetListener(View view, float alpha, float scaleX, float scaleY, float rotationX, float rotationY)
	{
		parent = null;
		this.view = view;
		enabled = true;
		this.alpha = alpha;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.rotationX = rotationX;
		this.rotationY = rotationY;
		translationX = 0.f;
		translationY = 0.f;
	}

	@Override
	public final void onAnimationEnd(Animator animation)
	{
		if (enabled)
		{
			if (alpha != 1.f)
			{
				view.setAlpha(1.f);
			}

			if (scaleX != 1.f)
			{
				view.setScaleX(1.f);
			}

			if (scaleY != 1.f)
			{
				view.setScaleY(1.f);
			}

			if (rotationX != 0.f)
			{
				view.setRotationX(0.f);
			}

			if (rotationY != 0.f)
			{
				view.setRotationY(0.f);
			}

			if (translationX != 0.f)
			{
				view.setTranslationX(0.f);
			}

			if (translationY != 0.f)
			{
				view.setTranslationY(0.f);
			}
		}
	}
}
