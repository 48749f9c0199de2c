package com.melnodex.driver.dialog;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The track of the current trip. Points are added on the main thread and sent in batches from the
 * socket thread: buildBatchJson hands out the points not yet acknowledged, and clearBatch drops
 * those once the server's receipt arrives. The whole track goes up when the trip ends.
 */
public final class TrackQueue {

    private static final ArrayList<TrackPoint> all = new ArrayList<TrackPoint>();
    private static final ArrayList<TrackPoint> batch = new ArrayList<TrackPoint>();
    /** How many points at the front of batch the last buildBatchJson sent. */
    private static int sent;

    private TrackQueue() {
    }

    public static synchronized void addPoint(TrackPoint point) {
        all.add(point);
        batch.add(point);
    }

    public static synchronized TrackPoint getLastPoint() {
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public static synchronized JSONArray buildBatchJson() {
        sent = batch.size();
        return toJson(batch);
    }

    /** Drops the points of the last batch; points added since stay for the next one. */
    public static synchronized void clearBatch() {
        batch.subList(0, Math.min(sent, batch.size())).clear();
        sent = 0;
    }

    public static synchronized JSONArray buildAllJson() {
        return toJson(all);
    }

    public static synchronized void clearAll() {
        all.clear();
        batch.clear();
        sent = 0;
    }

    private static JSONArray toJson(ArrayList<TrackPoint> points) {
        JSONArray array = new JSONArray();
        for (TrackPoint point : points) {
            try {
                array.put(point.toJson());
            } catch (JSONException e) {
                // a point without a finite position can't go into JSON and is left out
            }
        }
        return array;
    }
}
