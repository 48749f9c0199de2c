package com.melnodex.vip.taxi.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules under the trip: work states of each step, the waiting countdown, the server's updates, the fare's limits. */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest extends AssignedTrip {

    /** The server's order update (push 254) of an order at the given status, as JSON. */
    void pushStatus(String id, int status, String extra) {
        driver.server.push("13800000000", 254, JsonParser.parseString("{\"orderId\":\"" + id + "\",\"status\":" + status
                + ",\"orderType\":1,\"startLoc\":{\"addr\":\"人民广场\",\"lat\":31.24,\"lng\":121.47}" + extra + "}").getAsJsonObject());
    }

    String shown(int id) {
        return ((TextView) DriverApp.view(id)).getText().toString();
    }

    void submit(String toll, String parking) {
        DriverApp.type(R.id.et_toll_fee_input, toll);
        DriverApp.type(R.id.et_parking_input, parking);
        DriverApp.advance(600);
        DriverApp.tap(R.id.numeric_assistant_view);
    }

    @Test
    public void eachStepSetsTheWorkStateAndBoardingEndsTheWaitingCountdown() throws Exception {
        assertEquals(262656, AppState.locationInfo.getState());
        step();
        assertEquals(262656, AppState.locationInfo.getState());
        DriverApp.pass(200);
        shadowOf(driver.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        step();
        assertEquals(263168, AppState.locationInfo.getState());
        // On board before billingTime (300 s): no reminder to start billing follows.
        DriverApp.pass(150);
        assertFalse(SpeechSynthesizer.getSynthesizer().spoken.contains("您到达上车地点已较长时间，乘客上车后请及时开始计费"));
        // Serving: a pushed order is not offered.
        driver.server.pushOrder("13800000000", false, Map.of("from", "外滩"));
        DriverApp.pass(5);
        assertFalse(DriverApp.screenTexts().contains("外滩"));
        // The server moves the order to billing (status 41): the billing assistant opens.
        pushStatus(orderId, 41, ",\"totalDis\":3000,\"destLoc\":{\"addr\":\"东方明珠\",\"lat\":31.24,\"lng\":121.52}");
        assertTrue(DriverApp.runUntil(() -> driver.dialog(BillingAssistantFragment.TAG) != null, WAIT));
        assertEquals(263680, AppState.locationInfo.getState());
    }

    @Test
    public void serverUpdatesStepTheOrderAndTheFareKeepsWithinItsLimits() throws Exception {
        // The server's update steps the open order on: billing has started (status 39).
        pushStatus(orderId, 39, ",\"destLoc\":{\"addr\":\"东方明珠\",\"lat\":31.24,\"lng\":121.52}");
        assertTrue(DriverApp.runUntil(() -> texts().contains("到达目的地，结束计费"), WAIT));
        assertEquals(263168, AppState.locationInfo.getState());
        // No destination and no measured distance: the driver must type the distance.
        pushStatus("R1", 41, ",\"totalDis\":0,\"destLoc\":{}");
        assertTrue(DriverApp.runUntil(() -> driver.dialog(BillingAssistantFragment.TAG) != null, WAIT));
        assertTrue(DriverApp.view(R.id.et_distance_input).isShown());
        submit("", "");
        assertEquals("请输入行驶里程", ShadowToast.getTextOfLatestToast());
        pushStatus("R1", 43, ",\"destLoc\":{}");
        assertTrue(DriverApp.runUntil(() -> driver.dialog(BillingAssistantFragment.TAG) == null, WAIT));
        // An hourly rental of 12.3 km with 7 minutes of waiting: fees up to 500, mileage from -12 to +10.
        pushStatus("R2", 41, ",\"prodType\":5,\"totalDis\":12345,\"efService\":7,\"destLoc\":{\"addr\":\"东方明珠\",\"lat\":31.24,\"lng\":121.52}");
        assertTrue(DriverApp.runUntil(() -> driver.dialog(BillingAssistantFragment.TAG) != null, WAIT));
        assertEquals("7", shown(R.id.tv_waiting_fee));
        for (int i = 0; i < 11; i++) {
            DriverApp.tap(R.id.bt_add);
        }
        assertEquals("最多只能增加10公里", ShadowToast.getTextOfLatestToast());
        assertEquals("12.3(+10)", shown(R.id.tv_auxiliary_fee));
        for (int i = 0; i < 23; i++) {
            DriverApp.tap(R.id.bt_substract);
        }
        assertEquals("最多只能减少12公里", ShadowToast.getTextOfLatestToast());
        assertEquals("12.3(-12)", shown(R.id.tv_auxiliary_fee));
        submit("500", "-1");
        assertEquals("停车费不能为负数", ShadowToast.getTextOfLatestToast());
        submit("500", ".5");
        assertEquals("停车费格式不正确", ShadowToast.getTextOfLatestToast());
        submit("500", "501");
        assertEquals("停车费不能超过500元", ShadowToast.getTextOfLatestToast());
        // Within the limits the fees are confirmed before they go out.
        submit("500", "500");
        assertTrue(DriverApp.screenTexts().contains("您填写了附加费用或调整了里程，确认提交吗？"));
    }
}
