// Stand-in for AMap's com.amap.api.maps.offlinemap.OfflineMapCity (SDK not available): a city whose
// offline map can be downloaded.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private final String city;

    OfflineMapCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
