package com.geography.location;

import android.location.Location;

/**
 * Receives each position fix that a LocationController delivers; its extras hold "addr_desc" and
 * "city" when the address of the fix is known.
 */
public interface LocationListener {
	void onLocation(Location location);
}
