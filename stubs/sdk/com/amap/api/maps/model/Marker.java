// Stand-in for AMap's com.amap.api.maps.model.Marker (SDK not available): a marker on the map.
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
