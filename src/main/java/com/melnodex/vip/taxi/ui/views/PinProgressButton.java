package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A button that toggles between pinned (checked) and unpinned and draws a progress ring around
 * itself, filled as a sector while pinned. Its progress and max survive a saved instance state.
 */
public class PinProgressButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	private int max = 100;
	private int progress;

	public PinProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = getResources().getDisplayMetrics().density * 2;
		bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStrokeWidth(stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.LTGRAY);
		canvas.drawOval(bounds, paint);
		// Pinned fills the done part as a sector; unpinned only draws it as an arc.
		paint.setStyle(isChecked() ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		canvas.drawArc(bounds, -90, 360f * progress / max, isChecked(), paint);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.max = max;
		state.progress = progress;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		max = savedState.max;
		progress = savedState.progress;
	}

	public static class SavedState extends BaseSavedState {

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		int max;
		int progress;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			max = in.readInt();
			progress = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(max);
			out.writeInt(progress);
		}
	}
}
