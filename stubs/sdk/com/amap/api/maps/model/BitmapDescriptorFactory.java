// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory (SDK not available).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker images from a drawable or a bitmap.
 */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }
}
