/*
 * Exposes a TunaRipple radius as an animatable property whose setter also derives the ring radii
 * and requests a redraw.
 */
package com.galmelor.tuna;

import android.util.Property;

/*package*/ final class RippleProperty extends Property
{
	final TunaRipple ripple;

	RippleProperty(TunaRipple parent, Class clazz, String name)
	{
		super(clazz, name);
		ripple = parent;
	}

	@Override
	public final Object get(Object o)
	{
		return ((TunaRipple) o).radius;
	}

	/**
	 * Example: strokeWidth 10 and radius 50 give outer 50, middle 45 and inner 40; the stroke
	 * width and the redraw come from the parent ripple.
	 */
	@Override
	public final void set(Object o, Object value)
	{
		TunaRipple object = (TunaRipple) o;
		object.radius = (Float) value;
		object.outerRadius = object.radius;
		object.middleRadius = object.radius - ripple.strokeWidth * 0.5f;
		object.innerRadius = object.radius - ripple.strokeWidth * 1.f;
		ripple.invalidate();
	}
}
