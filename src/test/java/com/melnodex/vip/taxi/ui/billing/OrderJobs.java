package com.melnodex.vip.taxi.ui.billing;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.melnodex.driver.data.OrderItemData;
import com.melnodex.driver.services.socket.SocketConnector;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.adapters.OrderListAdapter;

import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 7-10 start from a driver on duty: logged in, located in Shanghai, the app in front. */
public final class OrderJobs {
    public static final String PHONE = "13800000000";

    private OrderJobs() {
    }

    /** Starts the app and the server, logs in, takes a position fix and goes to work (listening to all orders). */
    public static DriverApp onDuty() throws Exception {
        DriverApp driver = DriverApp.start();
        assertTrue(driver.login(PHONE, "123456"));
        assertTrue(DriverApp.runUntil(() -> AppState.pushMode == 4, 15000)); // the profile says off duty
        locate(driver);
        goToWork(driver);
        // The dispatcher learns where the driver is from his heartbeats, and offers orders from there.
        assertTrue(DriverApp.passUntil(() -> driver.server.state().toString().contains("\"listenStatus\":1,\"lat\":31.23"), 30));
        return driver;
    }

    /** Goes to work from the home screen as the driver does, and waits for the push channel's new connection. */
    public static void goToWork(DriverApp driver) throws InterruptedException {
        SocketConnector channel = driver.service.getDispatchManager().getConnector();
        assertTrue(DriverApp.runUntil(() -> channel.getSocket() != null && channel.getSocket().isConnected(), 15000));
        Socket before = channel.getSocket();
        DriverApp.tap(R.id.left_tuna_view);
        DriverApp.tap(R.id.alert_dialog_confirm_button);
        assertTrue(DriverApp.runUntil(() -> AppState.locationInfo.isListening(), 15000));
        // Going to work restarts the push channel: a new connection.
        assertTrue(DriverApp.runUntil(() -> channel.getSocket() != before && channel.getSocket().isConnected(), 15000));
    }

    /** Closes the debug build's server dialog and gives the device a position fix in Shanghai. */
    public static void locate(DriverApp driver) {
        DriverApp.tap(R.id.server_ip_dialog_cancel_button);
        driver.locate(31.23, 121.47);
    }

    /** Opens the driver's pending orders from the home screen's title button; their list. */
    public static ListView openMine(DriverApp driver) {
        DriverApp.tap(driver.dialog(com.melnodex.vip.taxi.ui.home.OrderListFragment.TAG).getView().findViewById(R.id.btn_list_action));
        return (ListView) DriverApp.view(R.id.xlistview);
    }

    /** The dispatcher offers the driver an order: instant (orderType 1) or reservation (2), forced or not. */
    public static String offer(DriverApp driver, boolean forced, int orderType) {
        Map<String, String> fields = new HashMap<>();
        fields.put("orderType", "" + orderType);
        fields.put("prodType", "" + orderType);
        return driver.server.pushOrder(PHONE, forced, fields);
    }

    /** The home screen's incoming-order list (a header row first). */
    public static ListView homeList(DriverApp driver) {
        return (ListView) driver.dialog(com.melnodex.vip.taxi.ui.home.OrderListFragment.TAG).getView().findViewById(R.id.list_view);
    }

    /** The orders the home list shows, newest first. */
    public static List<OrderItemData> homeOrders(DriverApp driver) {
        return ((OrderListAdapter) ((HeaderViewListAdapter) homeList(driver).getAdapter()).getWrappedAdapter()).getOrders();
    }

    /** Taps the list's row at the position as the list reports an item click. */
    public static void tapRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        DriverApp.idle();
    }

    /** Accepts the forced order now shown, as the driver does (a tap on the ripple), and waits for navigation. */
    public static void acceptForced(DriverApp driver) throws InterruptedException {
        assertTrue(DriverApp.passUntil(() -> driver.dialog(OrderForceFragment2.TAG) != null, 10));
        DriverApp.tap(R.id.tunaRipple);
        assertTrue(DriverApp.runUntil(() -> driver.dialog(NavigationFragment.TAG) != null, 5000));
    }
}
