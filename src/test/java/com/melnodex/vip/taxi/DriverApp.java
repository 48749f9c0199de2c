package com.melnodex.vip.taxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.galmelor.tuna.TunaView;
import com.google.gson.JsonObject;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.common.SessionChecker;
import com.melnodex.driver.common.TtsPlayer;
import com.melnodex.driver.data.Counter;
import com.melnodex.driver.providers.MessageDatabaseHelper;
import com.melnodex.driver.services.MyLocalService;
import com.melnodex.driver.services.socket.SocketManager;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.ListHolder;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.driver.state.LocationState;
import com.melnodex.driver.state.Settings;
import com.melnodex.vip.taxi.ui.billing.LoginDialog;
import com.melnodex.vip.taxi.ui.container.DriverMainActivity;
import com.melnodex.vip.taxi.ui.home.HomeFragment;

import dispatch.DispatchServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app started as Android starts it, against the stand-in server, for the launcher and the job tests:
 * the stand-in server in-process (ports 18080/18081), the manifest's DriverApplication (Robolectric made it),
 * the service it started created, started and bound as the system does, and the launcher activity.
 * <pre>
 * DriverApp driver = DriverApp.start();                  // home shown, LoginDialog in front
 * assertTrue(driver.login("13800000000", "123456"));
 * DriverApp.tap(R.id.left_tuna_view);                    // a view of the topmost window that has it
 * assertTrue(DriverApp.runUntil(() -> AppState.pushMode != 4, 5000));
 * driver.stop();                                         // also when the test fails: in a finally or @After
 * </pre>
 */
public final class DriverApp {
    public final DispatchServer server;
    public final DriverApplication app;
    public final MyLocalService service;
    public final DriverMainActivity activity;
    private final ActivityController<DriverMainActivity> controller;
    private static DriverApplication lastStarted;
    private static DispatchServer running;
    private static DriverApp current;

    /**
     * The device's part before Robolectric creates the application of each test: the app's sounds (raw resources)
     * can be played, for a minute each, so a looping alert does not replay while the clock stands.
     * Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
     */
    public static final class Device implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /**
     * The device's process is the test JVM, which runs every test's app: ShareDialog's VM policy would end it (and the
     * run) when the collector finds a closable that any test left open. The device keeps no VM policy.
     * Registered in src/test/resources/robolectric.properties.
     */
    @Implements(StrictMode.class)
    public static final class NoVmPolicy {
        @Implementation
        protected static void setVmPolicy(StrictMode.VmPolicy policy) {
        }
    }

    private DriverApp(DispatchServer server) {
        this.server = server;
        app = (DriverApplication) RuntimeEnvironment.getApplication();
        // The device is on Wi-Fi (Robolectric's default network has no type name).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // The device lists the app's own task in front (Robolectric lists none).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, DriverMainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        if (app == lastStarted) {
            // A restart: the process starts again (close() cleared what it kept).
            app.onCreate();
        }
        lastStarted = app;
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(MyLocalService.class, started).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyLocalService.class), service.onBind(started));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(DriverMainActivity.class, launch).setup();
        activity = controller.get();
        idle();
        current = this;
    }

    /** Starts the stand-in server and the app; the home screen is shown when it returns. */
    public static DriverApp start() throws Exception {
        if (running != null) {
            running.stop(); // left by a test that failed before its stop()
        }
        running = DispatchServer.start();
        return new DriverApp(running);
    }

    /** Closes the app and starts it again, as a new process, against the same server. */
    public DriverApp restart() {
        close();
        return new DriverApp(server);
    }

    /** Closes the app and stops the server. */
    public void stop() {
        close();
        server.stop();
        running = null;
    }

    /** Closes the activity and the service's threads, and clears what a new process would not have. */
    private void close() {
        current = null;
        controller.pause().stop().destroy();
        // MyLocalService.onDestroy ends the process (System.exit): its threads and subscriptions go by hand.
        service.getDispatchManager().stop();
        service.getDispatchManager().quitThread();
        service.handler.getLooper().quit();
        shadowOf(app).clearRegisteredReceivers();
        // What a new process starts without: subscribers, the message database of this test's files, times of the
        // clock that Robolectric sets back for the next test (a tap guard, the notice spacing), the app's state.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(MessageDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AMapNavi.class, "instance", null);
        ReflectionHelpers.setStaticField(SessionChecker.class, "lastTap", -500L);
        ReflectionHelpers.setStaticField(DriverMainActivity.class, "lastDispatchTime", 0L);
        AppState.locationInfo = new LocationInfo();
        AppState.locationState = new LocationState();
        AppState.settings = new Settings();
        AppState.cityData = null;
        AppState.parserData = null;
        AppState.servingCounter = new Counter(2);
        AppState.idleCounter = new Counter(1);
        AppState.noticeList = new ListHolder();
        AppState.pushMode = AppState.driverProps = AppState.requestFailures = 0;
        AppState.isOnline = AppState.isBusy = AppState.isNavigating = AppState.isForceOrderShowing = false;
        AppState.isNaviScreenOpen = AppState.hasUnfinishedTrip = AppState.isScreenOff = AppState.isRunning = false;
        TtsPlayer.instance = null;
        SpeechSynthesizer.createSynthesizer(app).spoken.clear();
    }

    /** Runs the main looper's due work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's threads work, until the condition holds or timeoutMs (real time) pass. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
            idle();
        }
        return true;
    }

    /**
     * Moves the clock on by ms as the device's runs: the main looper's messages, and those of the service's and the push
     * channel's loopers, each run at their time, in turn, so that what each posts for the others is run in its time too.
     */
    public static void advance(long ms) {
        long end = SystemClock.uptimeMillis() + ms, next;
        List<Looper> loopers = current == null ? List.of()
                : List.of(current.service.handler.getLooper(), current.service.getDispatchManager().getHandler().getLooper());
        do {
            next = end;
            for (Looper looper : loopers) {
                long due = shadowOf(looper).getNextScheduledTaskTime().toMillis();
                next = due > 0 ? Math.min(next, due) : next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()));
            loopers.forEach(looper -> shadowOf(looper).idle());
            idle();
        } while (next < end);
    }

    /**
     * Lets the seconds pass one by one as on the device, where the server's messages take no time: each second begins
     * once the app has taken what the server sent it (each push confirmed, each heartbeat and request answered; at most
     * 2 s real time).
     */
    public static void pass(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            SocketManager socket = current.service.getDispatchManager();
            runUntil(() -> current.unconfirmed() == 0 && (socket.getHeartbeatCount() == 0 || !socket.isRunning())
                    && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0, 2000);
            advance(1000);
        }
    }

    /**
     * Passes seconds until the condition holds (at most the given number), each after a tenth of a second in real time
     * for the app's own threads (connecting, reading); whether it holds.
     */
    public static boolean passUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds && !runUntil(condition, 100); i++) {
            pass(1);
        }
        return condition.getAsBoolean();
    }

    /** The pushes sent to the driver (the server's first) that the app has not confirmed yet: it confirms each once taken. */
    public int unconfirmed() {
        return me().getAsJsonArray("unconfirmed").size();
    }

    /** The driver (the server's first) as the server keeps him: listening status, position, connection, pushes... */
    public JsonObject me() {
        return server.state().getAsJsonArray("drivers").get(0).getAsJsonObject();
    }

    /** A position fix from the device's location service: GPS once the app asks for it, else the network's. */
    public void locate(double lat, double lng) {
        Location fix = new Location(AppState.locationInfo.getState() == 263168 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
    }

    /** The shown windows, bottom first: the activity's, then each dialog's. */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.isShown()) {
                roots.add(root);
            }
        }
        // Dialogs stand over the activity's window, later ones over earlier ones.
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    /** The view with this id in the topmost shown window that has one. */
    public static View view(int id) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no shown view " + Integer.toHexString(id));
    }

    /** Taps the view as a finger does: down and up at its centre. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void tap(int id) {
        tap(view(id));
    }

    /** Types the text into the EditText (or the first one inside the view), replacing what it held. */
    public static void type(View field, String text) {
        EditText edit = (EditText) (field instanceof EditText ? field : first(field, EditText.class));
        edit.requestFocus();
        edit.setText(text);
        idle();
    }

    public static void type(int id, String text) {
        type(view(id), text);
    }

    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fragment (dialog or screen) added under the tag in the activity, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T dialog(String tag) {
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The texts shown on screen in the view's tree: text views (their hint when empty) and tuna buttons. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The texts of every shown window, bottom first. */
    public static List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        CharSequence text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
        } else if (view instanceof TunaView) {
            text = ReflectionHelpers.getField(view, "text");
        }
        if (text != null && text.toString().trim().length() > 0) {
            texts.add(text.toString().trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Logs the driver in through the app's LoginDialog as the user does: types phone and password, taps the login
     * button and waits for the app's answer (its toast). True when the session is kept, the dialog closed and the
     * home has the driver's profile.
     */
    public boolean login(String phone, String password) throws InterruptedException {
        if (!runUntil(() -> dialog(LoginDialog.TAG) != null && dialog(LoginDialog.TAG).isResumed(), 5000)) {
            return false;
        }
        View login = ((LoginDialog) dialog(LoginDialog.TAG)).getView();
        type(login.findViewById(R.id.login_phone_input), phone);
        type(login.findViewById(R.id.login_password_input), password);
        int toasts = ShadowToast.shownToastCount();
        tap(login.findViewById(R.id.login_button));
        runUntil(() -> ShadowToast.shownToastCount() > toasts, 10000);
        idle();
        return AppState.locationInfo.isLoggedIn() && dialog(LoginDialog.TAG) == null && runUntil(() -> ReflectionHelpers.<Boolean>getField(dialog(HomeFragment.TAG), "driverInfoLoaded"), 10000);
    }

    /** Draws the windows (e.g. windows(), or one window) as the screen shows them into target/screens/name.png. */
    public static File png(String name, List<View> roots) throws Exception {
        View bottom = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens", name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
