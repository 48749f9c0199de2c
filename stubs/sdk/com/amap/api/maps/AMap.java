// Stand-in for AMap's map object com.amap.api.maps.AMap (SDK not available): keeps the camera and
// the markers it is given; its MapView draws them.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 3, 0, 0);

    AMap(MapView view) {
        this.view = view;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        view.invalidate();
    }

    /** Moves at once: the plain map has no animation. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final void clear() {
        markers.clear();
        view.invalidate();
    }

    /** The plain map has no traffic layer. */
    public void setTrafficEnabled(boolean enabled) {
    }

    /** The plain map shows no position of its own: the app draws the driver's marker. */
    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The map counts as loaded once its view is on screen. */
    public final void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        view.post(listener::onMapLoaded);
    }
}
