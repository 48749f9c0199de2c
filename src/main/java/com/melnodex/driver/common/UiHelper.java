package com.melnodex.driver.common;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small helpers for the order and navigation views.
 */
public final class UiHelper {

    private UiHelper() {
    }

    /**
     * Whether a secondary address line is worth showing beside the primary one: it has text,
     * isn't "null" and doesn't repeat the primary line.
     */
    public static boolean shouldShowNote(String primary, String secondary) {
        if (TextUtils.isEmpty(secondary) || "null".equals(secondary)) {
            return false;
        }
        return TextUtils.isEmpty(primary) || !primary.contains(secondary);
    }

    /**
     * Puts the drawable on the given side (Gravity.TOP, RIGHT or BOTTOM; any other value means
     * the left) and clears the others.
     */
    public static void setCompoundDrawable(TextView view, int drawableRes, int side) {
        int left = 0, top = 0, right = 0, bottom = 0;
        if (side == Gravity.TOP) {
            top = drawableRes;
        } else if (side == Gravity.RIGHT) {
            right = drawableRes;
        } else if (side == Gravity.BOTTOM) {
            bottom = drawableRes;
        } else {
            left = drawableRes;
        }
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
