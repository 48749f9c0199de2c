package com.melnodex.vip.taxi.ui.billing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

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
    /** How long (real time) the app and the server may take to answer, on a busy machine. */
    static final long WAIT = 20000;
    DriverApp driver;
    String orderId;
    NavigationFragment navigation;

    @Before
    public void assignedOrder() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        driver.locate(LAT, LNG);
        // The home shows the driver off duty once his profile has loaded; he goes to work.
        assertTrue(DriverApp.runUntil(() -> AppState.pushMode == 4, WAIT));
        OrderJobs.goToWork(driver);
        // The server knows the new push channel from its first heartbeat: at once, or when the one queued before is due.
        assertTrue(DriverApp.passUntil(() -> driver.server.state().toString().contains("\"connected\":true,\"listenStatus\":1"), 30));
        DriverApp.pass(5); // the work announcement is spoken
        // The dispatcher offers the order to the other driver, then gives it to this one (push 256).
        orderId = driver.server.pushOrder("13800000001", false, Map.of("fromLat", "31.2404", "fromLng", "121.4737",
                "from", "人民广场", "toLat", "31.2404", "toLng", "121.5237", "to", "东方明珠", "customerPhone", "13900000009"));
        driver.server.assign(orderId, "13800000000");
        assertTrue(DriverApp.runUntil(() -> driver.dialog(NavigationFragment.TAG) != null, WAIT));
        navigation = driver.dialog(NavigationFragment.TAG);
    }

    @After
    public void stop() {
        if (driver != null) {
            driver.stop();
        }
    }

    final List<String> texts() {
        return DriverApp.texts(navigation.getView());
    }

    /** Taps the step button and confirms, then waits for the app to take the server's answer. */
    final void step() throws Exception {
        int at = navigation.orderStep;
        DriverApp.advance(600);
        DriverApp.tap(navigation.getView().findViewById(R.id.tuna_view));
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        assertTrue(DriverApp.runUntil(() -> navigation.orderStep != at || driver.dialog(BillingAssistantFragment.TAG) != null, WAIT));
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
        step();
        shadowOf(driver.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        step();
        DriverApp.pass(1); // billing's first heartbeat goes out from where the passenger boarded
        for (int i = 1; i <= 5; i++) {
            driver.locate(LAT + 0.001 * i, LNG);
            DriverApp.pass(5);
        }
    }
}
