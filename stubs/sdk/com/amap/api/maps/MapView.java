// Stand-in for AMap's com.amap.api.maps.MapView (SDK not available): a plain view with no map tiles
// that draws the markers of its AMap where the camera puts them (Web Mercator projection).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends View {
    /** Width in pixels of the whole world at zoom 0. */
    static final double TILE = 256;
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
        map.clear();
    }

    /** The place of a longitude across the world, 0 to 1 from west to east. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** The place of a latitude down the world, 0 to 1 from north to south. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        LatLng centre = map.camera.target;
        double scale = TILE * Math.pow(2, map.camera.zoom);
        for (Marker marker : map.markers) {
            MarkerOptions options = marker.getOptions();
            float x = getWidth() / 2f + (float) ((worldX(options.getPosition().longitude) - worldX(centre.longitude)) * scale);
            float y = getHeight() / 2f + (float) ((worldY(options.getPosition().latitude) - worldY(centre.latitude)) * scale);
            Bitmap icon = options.getIcon() == null ? null : options.getIcon().getBitmap(getResources());
            if (icon == null) {
                paint.setColor(0xFF1E88E5);
                canvas.drawCircle(x, y, 12, paint);
            } else {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), paint);
            }
        }
    }
}
