// Stand-in for AMap's navigation engine com.amap.api.navi.AMapNavi (SDK and route server not
// available): plans a drive as straight legs between the given points, measures them on the sphere
// (haversine) and times them at a fixed speed, then reports to the registered listeners on the main
// thread. Guiding in GPS mode, it announces the route's length and time, then follows the device's
// GPS fixes until one comes near the route's end: the arrival.
package com.amap.api.navi;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapNavi {
    public static final int DrivingDefault = 0;
    public static final int GPSNaviMode = 1;
    private static final double EARTH_RADIUS = 6371000;
    /** Speed at which a route is timed, in m/s (36 km/h). */
    private static final double SPEED = 10;
    /** How near the route's end a GPS fix must come to be the arrival, in metres. */
    private static final double ARRIVAL = 30;
    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private AMapNaviPath naviPath;
    private final LocationManager locationManager;
    private LocationListener follower;

    private AMapNavi(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns false, and reports nothing, without a start or an end. A point off the globe fails
     * with error 1.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        final List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(to.size() - 1));
        handler.post(() -> {
            double length = 0;
            for (int i = 0; i < points.size(); i++) {
                NaviLatLng point = points.get(i);
                if (Math.abs(point.getLatitude()) > 90 || Math.abs(point.getLongitude()) > 180) {
                    for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
                        listener.onCalculateRouteFailure(1);
                    }
                    return;
                }
                length += i == 0 ? 0 : distance(points.get(i - 1), point);
            }
            naviPath = new AMapNaviPath(points, (int) Math.round(length), (int) Math.round(length / SPEED));
            for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
                listener.onCalculateRouteSuccess();
            }
        });
        return true;
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /**
     * Starts guidance along the planned route; false when none is planned. In GPS mode it reports
     * the route's length and time as a guidance text, then the arrival when a GPS fix comes within
     * ARRIVAL metres of the route's end, and stops following.
     */
    public boolean startNavi(int naviType) {
        if (naviPath == null) {
            return false;
        }
        for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
            listener.onStartNavi(naviType);
        }
        if (naviType == GPSNaviMode) {
            final NaviLatLng end = naviPath.getEndPoint();
            String text = String.format(Locale.CHINA, "全程%.1f公里，预计%d分钟", naviPath.getAllLength() / 1000.0,
                    Math.max(1, Math.round(naviPath.getAllTime() / 60f)));
            for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
                listener.onGetNavigationText(1, text);
            }
            stopFollowing();
            follower = location -> {
                if (distance(new NaviLatLng(location.getLatitude(), location.getLongitude()), end) <= ARRIVAL) {
                    stopFollowing();
                    for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
                        listener.onArriveDestination();
                    }
                }
            };
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, follower, Looper.getMainLooper());
        }
        return true;
    }

    private void stopFollowing() {
        if (follower != null) {
            locationManager.removeUpdates(follower);
            follower = null;
        }
    }

    /** Drops the engine: the next getInstance makes a new one. */
    public void destroy() {
        stopFollowing();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
