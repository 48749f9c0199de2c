/*
 * Builds a TunaView with an opaque white normal background, lays it out at 200 by 80, and
 * registers a TouchUpListener that records the view it is given. One test renders the view into a
 * bitmap before and after text is set. The other sends pairs of touches and checks that the
 * listener only hears a release that lands inside the view's bounds.
 */
package com.galmelor.tuna;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.melnodex.vip.taxi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The tuna button shows its text on its background and tells its listener of a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TunaViewTest {

    private TunaView view;
    private View tapped;

    @Before
    public void setUp() {
        // Only the normal background attribute is set, and the first assertion shows no dark pixel
        // without text, so dark pixels afterwards come from the text.
        view = new TunaView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tunaBackgroundNormal, "#ffffffff").build());
        // layout gives the view its 200 by 80 size without a parent, matching the bitmap that
        // hasDarkPixel draws into.
        view.layout(0, 0, 200, 80);
        view.setTouchUpListener(new TouchUpListener() {
            @Override
            public void onTouchUp(View v) {
                tapped = v;
            }
        });
    }

    @Test
    public void drawsItsTextOnItsBackground() {
        assertFalse(hasDarkPixel());
        view.setText("接单");
        assertTrue(hasDarkPixel());
    }

    @Test
    public void liftingInsideTellsTheListenerAndOutsideDoesNot() {
        touch(MotionEvent.ACTION_DOWN, 100);
        // x 300 lies past the 200-pixel width, so this release is outside the view and must not
        // reach the listener.
        touch(MotionEvent.ACTION_UP, 300);
        assertNull(tapped);
        touch(MotionEvent.ACTION_DOWN, 100);
        // The press and release are both at x 100, so the listener receives this view.
        touch(MotionEvent.ACTION_UP, 100);
        assertSame(view, tapped);
    }

    private boolean hasDarkPixel() {
        // The new bitmap starts transparent, and every pixel is asserted opaque, so the background
        // must cover the whole view. A red channel below 100 counts as dark text on white.
        Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        boolean dark = false;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 80; y++) {
                int pixel = bitmap.getPixel(x, y);
                assertTrue(Color.alpha(pixel) == 255);
                dark |= Color.red(pixel) < 100;
            }
        }
        return dark;
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Both event times are now, and y 40 is the vertical middle of the 80-pixel view. The
        // final 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 40, 0));
    }
}
