/*
 * Drives AmapLocationProvider through its LocationController interface against Robolectric's
 * shadow LocationManager: attach, set a listener that collects fixes, configure from a Bundle,
 * then start. Fixes are simulated from both the GPS and network providers. The assertions expect
 * only the chosen provider's fix to arrive: network under the first options, then GPS after
 * restart(1).
 */
package com.geography.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** Positions reach the listener that DriverMainActivity registers, from the provider it chose. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmapLocationProviderTest {

    @Test
    public void fixOfTheChosenProviderReachesTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        List<Location> received = new ArrayList<Location>();
        LocationController controller = new AmapLocationProvider();
        controller.attach(app);
        // received::add collects each delivered Location in the order it arrives.
        controller.setListener(received::add);
        // The interval and accuracy are set alongside the provider, but only the provider choice
        // is checked by the assertions.
        Bundle options = new Bundle();
        options.putInt("interval", 5000);
        options.putInt("accuracy", 10);
        options.putInt("provider", 2);
        controller.configure(options);
        controller.start();

        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        // Both providers report, yet only one fix is expected, so the fix from the provider that
        // was not chosen must not reach the listener.
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER));
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        // Idling the main looper delivers the location callbacks posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(LocationManager.NETWORK_PROVIDER, received.get(0).getProvider());
        // DriverMainActivity reads the address extras of every fix, found or not.
        assertNotNull(received.get(0).getExtras());

        // After restart(1) the network fix is ignored, and the GPS fix becomes the second entry.
        controller.restart(1);
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertEquals(LocationManager.GPS_PROVIDER, received.get(1).getProvider());
    }

    /**
     * Every fix has the same coordinates, so only the provider name tells them apart.
     */
    private static Location fix(String provider) {
        Location location = new Location(provider);
        location.setLatitude(31.19);
        location.setLongitude(121.36);
        return location;
    }
}
