package com.melnodex.vip.taxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.view.View;

import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.driver.state.Urls;
import com.melnodex.vip.taxi.ui.home.HomeFragment;
import com.melnodex.vip.taxi.ui.home.OrderListFragment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host does (README, "Start the app"): the stand-in server, then under Robolectric the
 * manifest's application, the service it starts and the launcher activity; prints what the screen shows and the
 * service state, and writes PNGs of the home screen and of the whole screen. Not a test: `mvn test` leaves it
 * out (its name doesn't end in Test), `-Dtest=Launcher` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void launch() throws Exception {
        DriverApp driver = DriverApp.start();
        boolean ready = DriverApp.runUntil(LocationInfo::isReady, 30000);
        StringBuilder out = new StringBuilder("\n==== The app, started as its launcher starts it ====\n");
        out.append("Server ").append(Urls.serverHost).append(", requests: ").append(driver.server.requests).append('\n');
        out.append("City list [100]: ").append(AppState.cityData == null ? "none" : AppState.cityData.cities.size() + " cities")
                .append("; config [101]: ").append(AppState.parserData == null ? "none" : "push socket "
                + AppState.parserData.socketAddr + ":" + AppState.parserData.port).append(ready ? "" : " (timed out)").append('\n');
        Notification notice = shadowOf(driver.service).getLastForegroundNotification();
        out.append("Service MyLocalService: created, started, ").append(shadowOf(driver.service).isStoppedBySelf() ? "stopped" : "running")
                .append(driver.activity.getLocalService() == driver.service ? ", bound to the activity" : ", not bound")
                .append("; foreground notification: ").append(notice == null ? "none" : notice.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notice.extras.getCharSequence(Notification.EXTRA_TEXT))
                .append("; push socket ").append(driver.service.getDispatchManager().isRunning() ? "running" : "not started (nobody logged in)")
                .append('\n');
        View home = driver.activity.getWindow().getDecorView();
        out.append("Home screen (DriverMainActivity): order list (OrderListFragment): ")
                .append(DriverApp.texts(driver.dialog(OrderListFragment.TAG).getView()))
                .append("; sliding menu, closed (HomeFragment): ").append(DriverApp.texts(driver.dialog(HomeFragment.TAG).getView())).append('\n');
        for (View window : DriverApp.windows()) {
            if (window != home) {
                out.append("In front: ").append(name(window)).append(": ").append(DriverApp.texts(window)).append('\n');
            }
        }
        out.append("Home screen PNG: ").append(DriverApp.png("home", Collections.singletonList(home))).append('\n');
        out.append("Whole screen PNG: ").append(DriverApp.png("screen", DriverApp.windows())).append('\n');
        System.out.println(out);
        driver.stop();
    }

    /** The dialog fragment (or dialog) that owns the window. */
    private static String name(View window) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == window) {
                Object owner = shadowOf(dialog).getOnCancelListener();
                return (owner != null ? owner : dialog).getClass().getSimpleName();
            }
        }
        return "window";
    }
}
