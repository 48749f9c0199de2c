// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor (SDK not available): a marker image,
// given as a bitmap or as a drawable of the app read when it is first drawn.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The image, or null when it was given as a null bitmap. */
    public Bitmap getBitmap(Resources resources) {
        if (bitmap == null && resourceId != 0) {
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        }
        return bitmap;
    }
}
