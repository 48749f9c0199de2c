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

/** One persistent store behind every name the screens and services use for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CacheManager cache = CacheManager.getInstance();

    @Test
    public void aValueWrittenUnderOneNameIsReadUnderTheOthers() {
        // EndBillingDialog saves the listen status, the order list reads it as an int
        cache.save(context, "driver_status", 4);
        assertEquals(4, cache.getInt(context, "driver_status"));
        assertEquals(0, cache.readValue(context, "GETORDERNUM"));

        cache.putString(context, "city_addr", "SH");
        assertEquals("SH", cache.load(context, "city_addr"));
        cache.put(context, "time_stamp", 1700000000L);
        assertEquals(Long.valueOf(1700000000L), cache.get(context, "time_stamp"));

        cache.remove(context, "city_addr");
        assertNull(cache.readObject(context, "city_addr"));
        cache.delete(context, "driver_status");
        assertEquals(0, cache.getInt(context, "driver_status"));
    }

    @Test
    public void objectsComeBackFromTheStoreAfterAReload() {
        Settings settings = new Settings();
        settings.setIp("http://127.0.0.1:18080");
        settings.setVoiceEnabled(false);
        cache.saveObject(context, "driver_settings", settings);
        Counter serving = new Counter(2);
        serving.add("order-7");
        serving.advanceSequence();
        cache.save(context, "socket_serving", serving);

        Settings restored = cache.readObject(context, "driver_settings");
        assertNotSame(settings, restored);
        assertEquals("http://127.0.0.1:18080", restored.getSessionId());
        assertTrue(!restored.isSoundAlertEnabled() && restored.isVoiceBroadcastEnabled());
        Counter servingAgain = cache.readObject(context, "socket_serving");
        assertEquals(2, servingAgain.getLimit());
        assertEquals("order-7", servingAgain.getCurrentOrderId());
        assertEquals(1, servingAgain.getSequence());
    }
}
