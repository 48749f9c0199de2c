/*
 * Exercises the CacheManager singleton with the Robolectric application context. Plain values are
 * saved and read back, a key never saved reads as 0, and a removed key reads as null. Objects
 * saved under a key come back as new instances with their fields intact.
 */
package com.melnodex.driver.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.melnodex.driver.data.Counter;
import com.melnodex.driver.state.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The one persistent store of the screens and services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheManagerTest {

    /**
     * Robolectric builds this application for each test, and every cache call takes it, so writes
     * and reads go to the same app's storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getInstance hands back the shared manager, the same one the app itself uses.
     */
    private final CacheManager cache = CacheManager.getInstance();

    @Test
    public void aValueIsReadBackAsAnIntOrAnObjectUntilRemoved() {
        // EndBillingDialog saves the listen status, the order list reads it as an int
        cache.save(context, "driver_status", 4);
        assertEquals(4, cache.getInt(context, "driver_status"));
        // A key that was never saved reads as 0 from getInt rather than failing.
        assertEquals(0, cache.getInt(context, "GETORDERNUM"));

        cache.putString(context, "city_addr", "SH");
        // readObject is generic, so the stored String comes back without a cast and is compared by
        // equals.
        assertEquals("SH", cache.readObject(context, "city_addr"));

        cache.remove(context, "city_addr");
        // Once remove has run, readObject answers null for that key.
        assertNull(cache.readObject(context, "city_addr"));
    }

    @Test
    public void objectsComeBackFromTheStoreAfterAReload() {
        Settings settings = new Settings();
        settings.setIp("http://127.0.0.1:18080");
        settings.setSoundAlertEnabled(false);
        cache.save(context, "driver_settings", settings);
        Counter serving = new Counter(2);
        serving.setOrderId("order-7");
        serving.advanceSequence();
        cache.save(context, "socket_serving", serving);

        Settings restored = cache.readObject(context, "driver_settings");
        // readObject returns a new object, not the one that was saved.
        assertNotSame(settings, restored);
        assertEquals("http://127.0.0.1:18080", restored.getIp());
        // The sound alert keeps the false it was given, and voice broadcast, never set, is still
        // true, so a new Settings keeps its default through the store.
        assertTrue(!restored.isSoundAlertEnabled() && restored.isVoiceBroadcastEnabled());
        Counter servingAgain = cache.readObject(context, "socket_serving");
        assertEquals(2, servingAgain.getLimit());
        assertEquals("order-7", servingAgain.getCurrentOrderId());
        // A single advanceSequence from a new Counter gives 1, and the store keeps it rather than
        // resetting it on read.
        assertEquals(1, servingAgain.getSequence());
    }
}
