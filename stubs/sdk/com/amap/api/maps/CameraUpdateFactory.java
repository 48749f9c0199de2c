// Stand-in for AMap's com.amap.api.maps.CameraUpdateFactory (SDK not available).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return position;
            }
        };
    }

    /** Centres on the point and keeps zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(final LatLng point) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return new CameraPosition(point, camera.zoom, camera.tilt, camera.bearing);
            }
        };
    }

    /** Centres on the box at the largest zoom (3 to 20) that shows it whole inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition camera, int width, int height) {
                LatLng sw = bounds.southwest, ne = bounds.northeast;
                double spanX = (MapView.worldX(ne.longitude) - MapView.worldX(sw.longitude)) * MapView.TILE;
                double spanY = (MapView.worldY(sw.latitude) - MapView.worldY(ne.latitude)) * MapView.TILE;
                double scale = Math.min(Math.max(1, width - 2 * padding) / spanX, Math.max(1, height - 2 * padding) / spanY);
                float zoom = (float) Math.max(3, Math.min(20, Math.log(scale) / Math.log(2)));
                LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
                return new CameraPosition(centre, zoom, camera.tilt, camera.bearing);
            }
        };
    }
}
