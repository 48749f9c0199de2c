// Stand-in for AMap's com.amap.api.navi.view.RouteOverLay (SDK not available): puts a planned
// route's start and end images on the map as markers.
package com.amap.api.navi.view;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

/**
 * Adds the path's start and end points to the map as two markers with the set bitmaps; a null
 * bitmap draws as a plain dot.
 */
public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private Bitmap startBitmap;
    private Bitmap endBitmap;

    public RouteOverLay(AMap map, AMapNaviPath path) {
        this.map = map;
        this.path = path;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endBitmap = bitmap;
    }

    public void setRouteInfo(AMapNaviPath path) {
        this.path = path;
    }

    public void addToMap() {
        addMarker(path.getStartPoint(), startBitmap);
        addMarker(path.getEndPoint(), endBitmap);
    }

    private void addMarker(NaviLatLng point, Bitmap bitmap) {
        map.addMarker(new MarkerOptions().position(new LatLng(point.getLatitude(), point.getLongitude()))
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
    }
}
