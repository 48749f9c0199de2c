/*
 * Forwards a picked color to the dialog's own listener first, then dismisses the dialog.
 */
package com.galmelor.tuna;

final class ColorSelectListener implements ColorListener
{
	final ColorPickerDialog dialog;
	
	ColorSelectListener(ColorPickerDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onColorSelected(int color)
	{
		dialog.listener.onColorSelected(color);
		dialog.dismiss();
	}
}
