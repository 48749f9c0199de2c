package com.melnodex.vip.taxi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: the silence banner on the home list, from the server's answer [27] and its pushes 264/265. */
@RunWith(RobolectricTestRunner.class)
public class SilenceJobTest {
    private static final String PHONE = "13800000000";
    private DriverApp driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void bannerShownByPushKeptByTheNextStartAndClearedByPush() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login(PHONE, "123456"));
        View banner = driver.activity.findViewById(R.id.silence_layout);
        assertTrue(DriverApp.runUntil(() -> driver.server.requests.contains("/vip-d/driver/getSilenceInfo"), 5000));
        DriverApp.runUntil(() -> false, 1000); // its answer is taken (it shows or hides the banner)
        assertFalse(banner.isShown());

        driver.server.silence(PHONE, "违规接单，禁言三天");
        assertTrue(DriverApp.passUntil(banner::isShown, 10));
        assertEquals("违规接单，禁言三天", ((TextView) driver.activity.findViewById(R.id.silence_text)).getText().toString());

        // A new start asks the server [27], which still has the driver silenced.
        driver = driver.restart();
        View shown = driver.activity.findViewById(R.id.silence_layout);
        assertTrue(DriverApp.runUntil(shown::isShown, 5000));

        // A 265 without silenceInfo is neither taken nor confirmed: the server keeps it for the next connect.
        driver.server.push(PHONE, 265, new JsonObject());
        DriverApp.runUntil(() -> false, 1000);
        assertTrue(shown.isShown());
        assertEquals(1, driver.unconfirmed());

        driver.server.silence(PHONE, "");
        assertTrue(DriverApp.runUntil(() -> !shown.isShown(), 5000));
        assertTrue(DriverApp.runUntil(() -> driver.unconfirmed() == 1, 5000));
    }
}
