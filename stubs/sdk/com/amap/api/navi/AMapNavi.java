// Stand-in for AMap's navigation engine com.amap.api.navi.AMapNavi (SDK and route server not
// available): plans a drive as straight legs between the given points, measures them on the sphere
// (haversine) and times them at a fixed speed, then reports to the registered listeners on the main
// thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int DrivingDefault = 0;
    public static final int GPSNaviMode = 1;
    private static final double EARTH_RADIUS = 6371000;
    /** Speed at which a route is timed, in m/s (36 km/h). */
    private static final double SPEED = 10;
    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private AMapNaviPath naviPath;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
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

    /** Starts guidance along the planned route; false when none is planned. */
    public boolean startNavi(int naviType) {
        if (naviPath == null) {
            return false;
        }
        for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
            listener.onStartNavi(naviType);
        }
        return true;
    }

    /** Drops the engine: the next getInstance makes a new one. */
    public void destroy() {
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
