/*
 * Turns system LocationManager updates into fixes for one LocationListener, adding a
 * reverse-geocoded address to each. The order is attach, setListener and configure, then start,
 * and updates arrive on the main looper. restart stops updates, swaps the provider and starts
 * again.
 */
package com.geography.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Fixes from the system's LocationManager, each given the address and city that the Geocoder finds
 * for it, as the extras "addr_desc" and "city".
 */
public class AmapLocationProvider implements LocationController, android.location.LocationListener {
	private Context context;
	private LocationListener listener;
	private int interval;
	private int accuracy;
	private int provider;

	@Override
	public void attach(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void setListener(LocationListener listener) {
		this.listener = listener;
	}

	@Override
	public void configure(Bundle options) {
		// A missing key reads as 0, so an empty Bundle asks for updates as often as the system
		// gives them.
		interval = options.getInt("interval");
		accuracy = options.getInt("accuracy");
		provider = options.getInt("provider");
	}

	@Override
	public void start() {
		// Any provider value other than 1, including 0 from an unconfigured Bundle, selects the
		// network provider.
		String name = provider == 1 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		locationManager().requestLocationUpdates(name, interval, accuracy, this, Looper.getMainLooper());
	}

	@Override
	public void stop() {
		locationManager().removeUpdates(this);
	}

	@Override
	public void restart(int provider) {
		stop();
		this.provider = provider;
		start();
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onLocationChanged(Location location) {
		Bundle extras = new Bundle();
		try {
			// Only the first address is asked for. With none found, or on IOException, the extras
			// stay empty but still replace whatever the fix carried.
			List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				extras.putString("addr_desc", addresses.get(0).getAddressLine(0));
				extras.putString("city", addresses.get(0).getLocality());
			}
		} catch (IOException e) {
			// No address service: the fix goes out without an address.
		}
		location.setExtras(extras);
		listener.onLocation(location);
	}
}
