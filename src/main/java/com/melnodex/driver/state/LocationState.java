/*
 * Holds the latest position fix as plain fields: setLocation copies a whole Android Location at
 * once, while the setters let callers change the coordinates or the city alone.
 */
package com.melnodex.driver.state;

import android.location.Location;
import android.os.Bundle;

/**
 * The latest raw location fix, with the city name the location module puts in its extras.
 */
public final class LocationState {

    private double latitude;
    private double longitude;
    private float accuracy;
    private String provider;
    private String cityName;

    /**
     * A null location throws NullPointerException. Accuracy and provider are set only here.
     */
    public void setLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        provider = location.getProvider();
        Bundle extras = location.getExtras();
        // With no extras, the previous city stays. With extras that lack "city", getString gives
        // null and clears it.
        if (extras != null) {
            cityName = extras.getString("city");
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
