/*
 * Exercises the static TrackQueue. Points are added, and buildBatchJson lists those not yet
 * acknowledged. clearBatch drops only the points of the batch last built, while the whole-track
 * JSON and the last point remain until clearAll.
 */
package com.melnodex.driver.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The trip's track: batches go out with the heartbeats, the whole track with the trip's end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackQueueTest {

    @After
    public void tearDown() {
        // The queue is static, so without this the points of one test would still be there in the
        // next.
        TrackQueue.clearAll();
    }

    @Test
    public void anAcknowledgedBatchLeavesOnlyThePointsAddedSince() throws Exception {
        TrackQueue.addPoint(new TrackPoint(31.1, 121.1, 5f, 1000L, 1));
        TrackQueue.addPoint(new TrackPoint(31.2, 121.2, 5f, 2000L, 2));
        assertEquals(2, TrackQueue.buildBatchJson().length());

        TrackQueue.addPoint(new TrackPoint(31.3, 121.3, 8f, 3000L, 3));
        // Only the two points that went out in the last built batch are dropped, and the third,
        // added after that build, waits for the next batch.
        TrackQueue.clearBatch();

        JSONArray next = TrackQueue.buildBatchJson();
        assertEquals(1, next.length());
        assertEquals(3, next.getJSONObject(0).getInt("sequence"));
        assertEquals(31.3, next.getJSONObject(0).getDouble("lat"), 0);
        // The float passed as the third constructor argument comes out under the key
        // "pointProvide".
        assertEquals(8.0, next.getJSONObject(0).getDouble("pointProvide"), 0);
        assertEquals(3000L, next.getJSONObject(0).getLong("time"));
        // clearBatch leaves the whole track alone, so it still has all three points.
        assertEquals(3, TrackQueue.buildAllJson().length());
        assertEquals(121.3, TrackQueue.getLastPoint().getLongitude(), 0);
    }

    @Test
    public void theTripsEndClearsTheTrack() {
        TrackQueue.addPoint(new TrackPoint(31.1, 121.1, 5f, 1000L, 1));
        TrackQueue.buildBatchJson();
        // clearAll empties the batch and the whole track even when a built batch was never
        // acknowledged.
        TrackQueue.clearAll();

        assertNull(TrackQueue.getLastPoint());
        assertEquals(0, TrackQueue.buildAllJson().length());
        assertEquals(0, TrackQueue.buildBatchJson().length());
    }
}
