// Stand-in for AMap's com.amap.api.maps.CameraUpdate (SDK not available): a change of the camera,
// worked out against the current camera and the size of the view.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition camera, int width, int height);
}
