package com.melnodex.vip.taxi.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.melnodex.driver.dialog.SoundPlayer;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.container.NaviCustomActivity;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 11-18: a driver at work in Shanghai gets an order from the dispatcher and drives it from
 * the navigation screen to the fare, as the user does it.
 */
@RunWith(RobolectricTestRunner.class)
public class TripJobTest extends AssignedTrip {
    @Test
    public void job11NavigatesToPickupThenDestinationInAppOrInAMapApp() throws Exception {
        // Markers of the driver and the pickup, the planned route's length and time (1112 m at 10 m/s).
        AMap map = ((MapView) navigation.getView().findViewById(R.id.customer_mapview)).getMap();
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        List<String> at = new ArrayList<>();
        markers.forEach(m -> at.add(m.getOptions().getPosition().latitude + "," + m.getOptions().getPosition().longitude));
        assertTrue(at.toString(), at.containsAll(List.of(LAT + "," + LNG, "31.2404,121.4737")));
        assertTrue(texts().contains("距离起点1.1公里,预计2分钟到达"));
        // No map app installed: the app's own turn-by-turn navigation opens, routed to the pickup.
        DriverApp.tap(R.id.button_font_calc);
        Intent intent = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(NaviCustomActivity.class.getName(), intent.getComponent().getClassName());
        var naviController = Robolectric.buildActivity(NaviCustomActivity.class, intent).setup();
        NaviCustomActivity navi = naviController.get();
        DriverApp.idle();
        assertEquals(View.GONE, navi.findViewById(R.id.navi_error_panel).getVisibility());
        assertEquals(1112, com.amap.api.navi.AMapNavi.getInstance(navi).getNaviPath().getAllLength());
        // Guided by GPS: the planned route is spoken, and a fix at the pickup is the arrival, which ends the guidance.
        List<String> spoken = SpeechSynthesizer.getSynthesizer().spoken;
        assertTrue(spoken.toString(), spoken.contains("全程1.1公里，预计2分钟"));
        LocationManager locations = driver.app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2404);
        fix.setLongitude(121.4738);
        shadowOf(locations).simulateLocation(fix);
        DriverApp.idle();
        assertTrue(navi.isFinishing());
        assertEquals("到达目的地，本次导航结束", spoken.get(spoken.size() - 1));
        naviController.pause().stop().destroy();
        // After the pickup the route goes on to the destination.
        step();
        assertTrue(texts().toString(), texts().contains("距离终点4.8公里,预计9分钟到达"));
        // With AMap installed the driver chooses it: it is asked to navigate to the destination.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(driver.app.getPackageManager()).installPackage(amap);
        DriverApp.tap(R.id.button_font_calc);
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        DriverApp.tap(R.id.amap_option);
        intent = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", intent.getPackage());
        assertTrue(intent.getDataString(), intent.getDataString().contains("lat=31.2404&lon=121.5237"));
    }

    @Test
    public void job12ArrivesAtPickupAndIsRemindedAfterWaiting() throws Exception {
        DriverApp.advance(5000); // the order's announcement is spoken
        assertTrue(texts().contains("已到达上车点"));
        step();
        assertEquals(37, order().get("status").getAsInt());
        assertTrue(texts().containsAll(List.of("候客助手", "乘客已上车，开始计费")));
        List<String> spoken = SpeechSynthesizer.getSynthesizer().spoken;
        assertEquals("已到达上车地点，请等待乘客上车", spoken.get(spoken.size() - 1));
        // The passenger keeps the driver waiting: after billingTime (300 s) the app reminds him.
        DriverApp.pass(295);
        assertFalse(spoken.contains("您到达上车地点已较长时间，乘客上车后请及时开始计费"));
        DriverApp.pass(6);
        assertEquals("您到达上车地点已较长时间，乘客上车后请及时开始计费", spoken.get(spoken.size() - 1));
    }

    @Test
    public void job13StartsBillingAndSendsTheTrackInTheHeartbeat() throws Exception {
        drive();
        assertEquals(263168, AppState.locationInfo.getState());
        assertEquals(39, order().get("status").getAsInt());
        assertTrue(texts().containsAll(List.of("行程助手", "到达目的地，结束计费")));
        // The in-order heartbeat carried the fixes: the server followed the car 5 x 111 m north.
        assertEquals(556, order().get("trackMeters").getAsInt(), 2);
    }

    @Test
    public void job14EndsTheTripWithItsTrack() throws Exception {
        drive();
        step();
        assertTrue(DriverApp.runUntil(() -> driver.dialog(BillingAssistantFragment.TAG) != null, WAIT));
        // The stop carried the recorded track (the 5 fixes): the server measured it, the app shows it.
        assertEquals(41, order().get("status").getAsInt());
        assertEquals(445, order().get("trackMeters").getAsInt(), 2);
        assertEquals(263680, AppState.locationInfo.getState());
        assertEquals("0.4", ((android.widget.TextView) DriverApp.view(R.id.tv_auxiliary_fee)).getText().toString());
    }

    /** Types the toll and submits the fare. */
    void submitFare(String toll) throws Exception {
        DriverApp.type(R.id.et_toll_fee_input, toll);
        DriverApp.advance(600);
        DriverApp.tap(R.id.numeric_assistant_view);
    }

    @Test
    public void job15SubmitsTheFareRefusingBadAmounts() throws Exception {
        drive();
        step();
        assertTrue(DriverApp.runUntil(() -> driver.dialog(BillingAssistantFragment.TAG) != null, WAIT));
        submitFare(".5");
        assertEquals("过路费格式不正确", ShadowToast.getTextOfLatestToast());
        submitFare("150");
        assertEquals("过路费不能超过100元", ShadowToast.getTextOfLatestToast());
        DriverApp.tap(R.id.bt_add);
        DriverApp.tap(R.id.bt_add);
        assertEquals("0.4(+2)", ((android.widget.TextView) DriverApp.view(R.id.tv_auxiliary_fee)).getText().toString());
        submitFare("12");
        assertFalse(driver.server.requests.contains("/vip-d/driver/affirm"));
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        assertTrue(DriverApp.runUntil(() -> driver.dialog(EndBillingDialog.TAG) != null, WAIT));
        // Fare: start 10, 2.5 per km of 0.445 + 2 km, toll 12, and the minutes of the trip.
        assertEquals(43, order().get("status").getAsInt());
        assertEquals(28.1, order().get("price").getAsDouble(), 0.3);
        assertTrue(DriverApp.runUntil(() -> driver.dialog(BillingAssistantFragment.TAG) == null, WAIT));
    }

    /** A whole trip without fees, to the end-of-trip dialog. */
    void shortTrip() throws Exception {
        step();
        shadowOf(driver.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        step();
        step();
        assertTrue(DriverApp.runUntil(() -> driver.dialog(BillingAssistantFragment.TAG) != null, WAIT));
        DriverApp.advance(600);
        DriverApp.tap(R.id.numeric_assistant_view);
        assertTrue(DriverApp.runUntil(() -> driver.dialog(EndBillingDialog.TAG) != null, WAIT));
        // The server's completion (push 254) closes the trip's screens behind the dialog.
        assertTrue(DriverApp.runUntil(() -> driver.dialog(NavigationFragment.TAG) == null, WAIT));
        DriverApp.advance(600);
    }
    @Test
    public void job16AfterTheTripContinuesListeningThenGoesOffWork() throws Exception {
        shortTrip();
        DriverApp.tap(R.id.end_billing_continue);
        assertTrue(DriverApp.runUntil(() -> driver.dialog(EndBillingDialog.TAG) == null, WAIT));
        assertEquals(1, AppState.pushMode);
        assertEquals(1, driver.me().get("listenStatus").getAsInt());
        // Still listening: the dispatcher's next order arrives and is driven too, then the driver stops work.
        orderId = driver.server.pushOrder("13800000001", false, Map.of("fromLat", "31.2404", "fromLng", "121.4737"));
        driver.server.assign(orderId, "13800000000");
        assertTrue(DriverApp.runUntil(() -> driver.dialog(NavigationFragment.TAG) != null, WAIT));
        navigation = driver.dialog(NavigationFragment.TAG);
        shortTrip();
        DriverApp.tap(R.id.titlebar_primary_button);
        assertTrue(DriverApp.runUntil(() -> driver.dialog(EndBillingDialog.TAG) == null, WAIT));
        assertEquals(4, AppState.pushMode);
        assertEquals(4, driver.me().get("listenStatus").getAsInt());
        assertFalse(AppState.locationInfo.isListening());
    }

    @Test
    public void job17CallsTheCustomerQuietlyAndReconnectsAfterTheCall() throws Exception {
        DriverApp.tap(R.id.button_show_order_detail);
        // The passenger placed the order himself: only he is offered to be called.
        assertFalse(DriverApp.view(R.id.call_orderer_button).isShown());
        DriverApp.tap(R.id.call_passenger_button);
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        Intent call = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000009", call.getDataString());
        assertTrue(DriverApp.runUntil(() -> order().get("calls").getAsInt() == 2, WAIT));
        // The call goes off hook: sounds are muted, the socket is left alone.
        Socket socket = driver.service.getDispatchManager().getConnector().getSocket();
        TelephonyManager phone = driver.app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        driver.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        DriverApp.idle();
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(SoundPlayer.class, "muted"));
        assertTrue(driver.app.getReady());
        // Hung up: sounds back, and the push socket connects anew.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        driver.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertTrue(DriverApp.runUntil(() -> driver.service.getDispatchManager().getConnector().getSocket() != socket, WAIT));
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(SoundPlayer.class, "muted"));
        assertTrue(DriverApp.runUntil(() -> driver.me().get("connected").getAsBoolean(), WAIT));
    }

    @Test
    public void job18ShowsTheDispatchersNoteAndMarksTheOrder() throws Exception {
        View note = navigation.getView().findViewById(R.id.button_note);
        assertFalse(note.isEnabled());
        driver.server.note(orderId, "请带儿童座椅");
        assertTrue(DriverApp.runUntil(note::isEnabled, WAIT));
        assertEquals(R.drawable.img_remark_new, drawableId(note));
        assertEquals("请带儿童座椅", com.melnodex.driver.common.CacheManager.getInstance().readObject(driver.app, orderId));
        DriverApp.tap(note);
        OrderVoiceFragment voice = driver.dialog(OrderVoiceFragment.TAG);
        assertTrue(DriverApp.texts(voice.getView()).contains("请带儿童座椅"));
        assertEquals(R.drawable.img_remark, drawableId(note));
        DriverApp.advance(10000);
        View play = voice.getView().findViewById(R.id.image_anim_bg);
        DriverApp.tap(play);
        List<String> spoken = SpeechSynthesizer.getSynthesizer().spoken;
        assertEquals("请带儿童座椅", spoken.get(spoken.size() - 1));
        // Once the note is spoken (30001), the play button stops its animation.
        assertTrue(play.getBackground() instanceof android.graphics.drawable.AnimationDrawable);
        DriverApp.advance(5000);
        assertEquals(R.drawable.icon_order_voice_play, shadowOf(play.getBackground()).getCreatedFromResId());
        DriverApp.tap(R.id.btn_confirm);
        assertNull(driver.dialog(OrderVoiceFragment.TAG));
    }

    /** Job 32 (the rest is in PushJobTest): a trip in progress opens again after a new start when the server reminds of it [402]. */
    @Test
    public void job32ReopensTheTripInProgressWhenTheServerReminds() throws Exception {
        step();
        shadowOf(driver.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        step();
        driver = driver.restart();
        DriverApp.runUntil(() -> false, 2000);
        assertNull(driver.dialog(NavigationFragment.TAG));
        driver.server.resume("13800000000");
        assertTrue(DriverApp.runUntil(() -> driver.dialog(NavigationFragment.TAG) != null, WAIT));
        assertTrue(DriverApp.screenTexts().contains("到达目的地，结束计费"));
    }

    static int drawableId(View view) {
        return shadowOf(((android.widget.TextView) view).getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
