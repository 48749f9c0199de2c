// Stand-in for AMap's com.amap.api.maps.UiSettings (SDK not available). The plain map of these
// stand-ins draws no controls, so these settings change nothing.
package com.amap.api.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
