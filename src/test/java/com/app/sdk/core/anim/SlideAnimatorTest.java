/*
 * Checks that SlideAnimator, asked to show a gone view, makes it visible at once and attaches an
 * animation whose vertical offset starts at the view's own height and reaches zero within 300 ms.
 */
package com.app.sdk.core.anim;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The navigation screen's status bar slides in from below its place and shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideAnimatorTest {

    @Test
    public void bottomInSlidesTheViewUpOneOwnHeightIntoPlaceAndShowsIt() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setVisibility(View.GONE);
        SlideAnimator.getInstance().animate(view, 101, View.VISIBLE);
        assertEquals(View.VISIBLE, view.getVisibility());
        Animation animation = view.getAnimation();
        // The animation is given a 100 by 40 view inside a 100 by 400 parent, so an offset of one
        // view height is 40 pixels.
        animation.initialize(100, 40, 100, 400);
        // Both expected offsets are read relative to this moment, taken as the start of the
        // animation.
        long now = SystemClock.uptimeMillis();
        assertEquals(40f, offsetY(animation, now), 0.01f);
        assertEquals(0f, offsetY(animation, now + 300), 0.01f);
    }

    /**
     * Reads the Y translation of the transformation's 3x3 matrix at the given time, indexing its
     * nine values with Matrix's constants.
     */
    private static float offsetY(Animation animation, long time) {
        Transformation transformation = new Transformation();
        animation.getTransformation(time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_Y];
    }
}
