/*
 * Checks LocationInfo, the session held in static AppState, and the AppState.UserSession view that
 * reads it. A session saved through CacheManager and read back stays logged in with its token,
 * secret and both ids. Blanking the secret or the token ends the login, and isReady needs both
 * city data and common config. tearDown resets all three static fields so no test sees another's.
 */
package com.melnodex.driver.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.melnodex.driver.common.CacheManager;
import com.melnodex.driver.data.parsers.CityListParser;
import com.melnodex.driver.data.parsers.CommonConfigParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The driver's session: kept through the cache across a restart, cleared for a new login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionStateTest {

    /**
     * Robolectric's application, through which the cache reads and writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppState.locationInfo = new LocationInfo();
        AppState.cityData = null;
        AppState.parserData = null;
    }

    /**
     * setDriverId is overloaded: the String sets the account read back as the phone, and the long
     * sets the numeric id read back as 42.
     */
    private static LocationInfo loggedIn() {
        LocationInfo session = new LocationInfo();
        session.setSecret("secret");
        session.setToken("token");
        session.setDriverId("13800000000");
        session.setDriverId(42L);
        return session;
    }

    @Test
    public void aLoginIsKeptAcrossARestart() {
        AppState.locationInfo = loggedIn();
        CacheManager.getInstance().save(context, "driver_info", AppState.locationInfo);

        // Replacing the session with a new one, as at a restart, leaves it logged out until the
        // cached one is put back.
        AppState.locationInfo = new LocationInfo();
        assertFalse(AppState.locationInfo.isLoggedIn());
        Object cached = CacheManager.getInstance().readObject(context, "driver_info");
        // readObject's result is cast back to LocationInfo and installed as the shared session.
        AppState.locationInfo = (LocationInfo) cached;

        assertTrue(AppState.locationInfo.isLoggedIn());
        assertEquals("token", AppState.locationInfo.getToken());
        assertEquals("secret", AppState.locationInfo.getSecret());
        // pushed messages are filed under the numeric id, read back through the session view
        assertEquals(42L, AppState.UserSession.getUserId());
        // The numeric id also reads as a String, so 42 becomes "42".
        assertEquals("42", AppState.locationInfo.getSecondaryDriverId());
        assertEquals("13800000000", AppState.UserSession.getAccount());
    }

    @Test
    public void aForcedReloginClearsTheSession() {
        LocationInfo session = loggedIn();
        // An empty secret on its own makes isLoggedIn false, even with the token and ids set.
        session.setSecret("");
        assertFalse(session.isLoggedIn());
        session = loggedIn();
        // An empty token on its own does the same.
        session.setToken("");
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void configIsReadyOnlyWithCitiesAndCommonConfig() {
        AppState.cityData = new CityListParser();
        // City data alone is not enough for isReady.
        assertFalse(LocationInfo.isReady());
        AppState.parserData = new CommonConfigParser();
        assertTrue(LocationInfo.isReady());
    }

    @Test
    public void aTripLocksTheToggleAndMarksServing() {
        LocationInfo session = new LocationInfo();
        assertFalse(session.isStarted());
        session.setState(262400);
        assertTrue(session.isStarted());
        assertFalse(session.isSpecialMode());

        session.setState(263168);
        // The state and the disabled toggle are set together, so the checks below hold for that
        // combination, not for either alone.
        session.setEnabled(false);
        assertTrue(session.isSpecialMode());
        assertTrue(session.isActive());
        assertTrue(session.isLocked());
        // Installed as the shared session so UserSession reads this state value back as the driver
        // type.
        AppState.locationInfo = session;
        // the push code reads the state as the driver type and offers no orders while serving
        assertEquals(263168, AppState.UserSession.getDriverType());
    }
}
