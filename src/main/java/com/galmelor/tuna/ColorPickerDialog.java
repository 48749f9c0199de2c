/*
 * Shows a ColorWheelView in a dialog titled "Select Color", starting from the given color. A
 * ColorSelectListener wraps this dialog, so a pick reaches the caller's listener and then closes
 * the dialog.
 */
package com.galmelor.tuna;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public final class ColorPickerDialog extends Dialog
{
	/**
	 * Package-visible so ColorSelectListener can forward picks to it.
	 */
	ColorListener listener;
	private int color;

	public ColorPickerDialog(Context context, ColorListener listener, int initialColor)
	{
		super(context);
		this.listener = listener;
		color = initialColor;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ColorSelectListener colorSelectListener = new ColorSelectListener(this);
		setContentView(new ColorWheelView(getContext(), colorSelectListener, color));
		setTitle("Select Color");
	}
}
