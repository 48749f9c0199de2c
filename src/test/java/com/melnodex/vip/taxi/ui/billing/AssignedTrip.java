package com.melnodex.vip.taxi.ui.billing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;

/**
 * The start of the trip tests: the driver logs in in Shanghai, goes to work, and the dispatcher
 * gives him an order (push 256), which the app opens in its navigation screen.
 */
public abstract class AssignedTrip {
    static final double LAT = 31.2304, LNG = 121.4737;
    DriverApp driver;
    String orderId;
    NavigationFragment navigation;

    @Before
    public void assignedOrder() throws Exception {
        driver = DriverApp.start();
        // The device shows the app in front (Robolectric lists no running task).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = driver.activity.getComponentName();
        shadowOf(driver.app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        assertTrue(driver.login("13800000000", "123456"));
        fix(LAT, LNG);
        DriverApp.tap(R.id.left_tuna_view);
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        assertTrue(DriverApp.runUntil(() -> driver.server.state().toString().contains("\"connected\":true,\"listenStatus\":1"), 10000));
        tick(5000); // the work announcement is spoken
        // The dispatcher offers the order to the other driver, then gives it to this one (push 256).
        orderId = driver.server.pushOrder("13800000001", false, Map.of("fromLat", "31.2404", "fromLng", "121.4737",
                "from", "人民广场", "toLat", "31.2404", "toLng", "121.5237", "to", "东方明珠", "customerPhone", "13900000009"));
        driver.server.assign(orderId, "13800000000");
        assertTrue(DriverApp.runUntil(() -> driver.dialog(NavigationFragment.TAG) != null, 10000));
        navigation = driver.dialog(NavigationFragment.TAG);
    }

    @After
    public void stop() {
        if (driver != null) {
            driver.stop();
        }
    }

    /** A position fix from the device's location service (GPS once the app asks for it). */
    final void fix(double lat, double lng) {
        LocationManager manager = driver.app.getSystemService(LocationManager.class);
        Location location = new Location(AppState.locationInfo.getState() == 263168 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        DriverApp.idle();
    }

    /** Moves the clock second by second, letting the service's and the socket's threads keep up. */
    final void tick(long ms) {
        for (long t = 0; t < ms; t += 1000) {
            DriverApp.advance(1000);
            shadowOf(driver.service.handler.getLooper()).idle();
            shadowOf(driver.service.getDispatchManager().getHandler().getLooper()).idle();
            DriverApp.idle();
        }
    }

    final List<String> texts() {
        return DriverApp.texts(navigation.getView());
    }

    /** Taps the step button and confirms, then waits for the app to send the request. */
    final void step(String path) throws Exception {
        final int sent = sent(path);
        DriverApp.advance(600);
        DriverApp.tap(navigation.getView().findViewById(R.id.tuna_view));
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        assertTrue(DriverApp.runUntil(() -> sent(path) > sent, 5000));
        DriverApp.runUntil(() -> false, 300);
    }

    final int sent(String path) {
        return Collections.frequency(driver.server.requests, path);
    }

    final JsonObject order() {
        for (var o : driver.server.state().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                return o.getAsJsonObject();
            }
        }
        throw new AssertionError(orderId);
    }

    /** Arrives, takes the passenger aboard and drives 5 fixes 111 m apart northwards. */
    final void drive() throws Exception {
        step("/vip-d/driver/arrive");
        shadowOf(driver.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        step("/vip-d/driver/launch");
        for (int i = 1; i <= 5; i++) {
            fix(LAT + 0.001 * i, LNG);
            tick(5000);
        }
    }
}
