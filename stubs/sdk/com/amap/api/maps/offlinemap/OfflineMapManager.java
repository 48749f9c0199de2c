// Stand-in for AMap's offline map manager com.amap.api.maps.offlinemap.OfflineMapManager (SDK and
// map server not available): offers a fixed catalogue of cities, keeps the ones it is asked to
// download and reports each download's progress to its listener on the main thread.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OfflineMapManager {
    public interface OfflineMapDownloadListener {
        /** status: 0 loading, 4 done, -1 failed; completeCode: percent done. */
        void onDownload(int status, int completeCode, String downName);
    }

    private static final List<String> CATALOGUE = Arrays.asList("北京市", "上海市", "天津市", "重庆市",
            "广州市", "深圳市", "杭州市", "南京市", "成都市", "武汉市");
    private final OfflineMapDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<OfflineMapCity> downloaded = new ArrayList<OfflineMapCity>();

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        ArrayList<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();
        for (String name : CATALOGUE) {
            cities.add(new OfflineMapCity(name));
        }
        return cities;
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        return new ArrayList<OfflineMapCity>(downloaded);
    }

    public void downloadByCityName(final String name) {
        if (!CATALOGUE.contains(name)) {
            throw new IllegalArgumentException("no offline map for " + name);
        }
        handler.post(() -> listener.onDownload(0, 0, name));
        handler.post(() -> {
            remove(name);
            downloaded.add(new OfflineMapCity(name));
            listener.onDownload(4, 100, name);
        });
    }

    public void remove(String name) {
        downloaded.removeIf(city -> city.getCity().equals(name));
    }

    /** Drops the downloads that have not finished. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
