package com.melnodex.driver.dialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One position recorded while serving, sent in the in-service heartbeat and with the trip's end.
 */
public final class TrackPoint {

    private final double latitude;
    private final double longitude;
    /** The fix's accuracy in meters, sent as "pointProvide". */
    private final float accuracy;
    private final long time;
    private final int sequence;

    public TrackPoint(double latitude, double longitude, float accuracy, long time, int sequence) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
        this.sequence = sequence;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /** The keys of a heartbeat's single-point location list. */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pointProvide", accuracy);
        json.put("lat", latitude);
        json.put("lng", longitude);
        json.put("sequence", sequence);
        json.put("time", time);
        return json;
    }
}
