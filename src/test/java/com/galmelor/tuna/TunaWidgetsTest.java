/*
 * Drives five tuna widgets under Robolectric's native graphics, rendering each one into a bitmap
 * and reading exact pixels. The colour picker test shows a dialog and taps its wheel, and the
 * bubble and analysis tests check colours at chosen points. The buffer test draws frames after
 * touches. The download test serves a PNG from a local HttpServer and polls until the view shows
 * it, then runs FileDownloadThread directly against a stale file and against a path blocked by a
 * directory. draw lays a view out at the given size before each render.
 */
package com.galmelor.tuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melnodex.vip.taxi.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

/** The tuna widgets that no screen opens: the colour picker, the bubble, the analysis, the buffer and the downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TunaWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void colourPickerReportsTheColourPickedOnTheWheelWhenTheCentreIsTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] picked = { 0 };
        // The listener writes into a one-element array, because a lambda can only capture
        // effectively final locals.
        ColorPickerDialog dialog = new ColorPickerDialog(activity, color -> picked[0] = color, Color.BLACK);
        dialog.show();
        // The wheel is the first child of the dialog's content frame, so the touch coordinates are
        // relative to that view.
        View wheel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // below three o'clock, where red turns to magenta
        touch(wheel, MotionEvent.ACTION_DOWN, 160, 130);
        touch(wheel, MotionEvent.ACTION_UP, 160, 130);
        // Touching the ring reports nothing on its own, so picked is still 0 after the release.
        assertEquals(0, picked[0]);
        // A tap at (100, 100) reports the colour taken from the earlier ring touch and dismisses
        // the dialog.
        touch(wheel, MotionEvent.ACTION_DOWN, 100, 100);
        touch(wheel, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(0xFFFF0071, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bubbleDrawsItsBodyItsArrowAndItsContent() {
        // The arrow is 20 by 10 pixels and points to the bottom. The body is white and the arrow
        // blue.
        TunaBubble bubble = new TunaBubble(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tunaBubbleTowardType, "bottom")
                .addAttribute(R.attr.tunaBubbleBackground, "#ffffffff")
                .addAttribute(R.attr.tunaLineArrowColor, "#ff0000ff")
                .addAttribute(R.attr.tunaLineArrowWidth, "20px")
                .addAttribute(R.attr.tunaLineArrowHeight, "10px")
                .addAttribute(R.attr.tunaBubbleTextValue, "接单").build());
        Bitmap bitmap = draw(bubble, 200, 80);
        assertEquals(Color.WHITE, bitmap.getPixel(5, 5));
        // (100, 72) lies in the arrow below the middle of the body, while (5, 75), in the bottom
        // strip beside the arrow, must stay transparent. So the body has to end above the last 10
        // pixels.
        assertEquals(Color.BLUE, bitmap.getPixel(100, 72));
        assertEquals(0, bitmap.getPixel(5, 75));
        boolean dark = false;
        // Row 35, near the vertical middle, is scanned for any red channel below 100, which marks
        // the dark text.
        for (int x = 0; x < 200; x++) {
            dark |= Color.red(bitmap.getPixel(x, 35)) < 100;
        }
        assertTrue(dark);
    }

    @Test
    public void analysisDrawsItsLoopAndItsQuarterWedge() throws Exception {
        TunaAnalysis analysis = new TunaAnalysis(context, null);
        Bitmap bitmap = draw(analysis, 300, 300);
        // No attributes are passed, so these red and yellow points come from the view's own
        // defaults.
        assertEquals(Color.RED, bitmap.getPixel(150, 150));
        assertEquals(Color.RED, bitmap.getPixel(250, 50));
        assertEquals(Color.YELLOW, bitmap.getPixel(290, 10));
        assertEquals(Color.YELLOW, bitmap.getPixel(50, 50));

        // a redraw draws the one loop again instead of adding another to it
        draw(analysis, 300, 300);
        // Reads the private path field by reflection. After a second draw, PathMeasure, which
        // begins on the first contour, must find no next one, so each draw starts the path afresh.
        Field loop = TunaAnalysis.class.getDeclaredField("path");
        loop.setAccessible(true);
        PathMeasure contours = new PathMeasure((Path) loop.get(analysis), false);
        assertFalse(contours.nextContour());
    }

    @Test
    public void bufferCircleGlidesToATouchInFiveFramesAndThenFollowsTheFinger() {
        // A press at (200, 200) is followed by a move to (20, 20). After six frames the circle
        // sits at the press point and the move point is still transparent, and one more move at
        // that point puts the circle there in the next frame.
        TunaBuffer buffer = new TunaBuffer(context, null);
        touch(buffer, MotionEvent.ACTION_DOWN, 200, 200);
        touch(buffer, MotionEvent.ACTION_MOVE, 20, 20);
        Bitmap frame = null;
        for (int i = 0; i < 6; i++) {
            frame = draw(buffer, 300, 300);
        }
        assertEquals(Color.CYAN, frame.getPixel(200, 200));
        assertEquals(0, frame.getPixel(20, 20));
        touch(buffer, MotionEvent.ACTION_MOVE, 20, 20);
        assertEquals(Color.CYAN, draw(buffer, 300, 300).getPixel(20, 20));
    }

    @Test
    public void downloadThreadsFetchThePictureThatTheViewThenShows() throws Exception {
        // A 4 by 4 blue PNG is the served body, and its byte count is the file length that each
        // download must reach.
        Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which getAddress then reports. A backlog of 0
        // uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            // The exact byte count is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            TunaDownload view = new TunaDownload(context, null);
            // The path is built as dir plus fileName, so the directory needs its trailing slash.
            view.download("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png", context.getCacheDir() + "/", "a.png");
            // Polls for up to ten seconds, idling the main looper so that messages posted by the
            // worker are handled, until the view's centre turns blue.
            long end = System.currentTimeMillis() + 10000;
            while (draw(view, 40, 40).getPixel(20, 20) != Color.BLUE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(png.size(), new File(context.getCacheDir(), "a.png").length());
            assertEquals(Color.BLUE, draw(view, 40, 40).getPixel(20, 20));

            // a stale file of another length is fetched again
            view.fileName = "b.png";
            view.file = new File(view.dir + view.fileName);
            try (FileOutputStream stale = new FileOutputStream(view.file)) {
                stale.write(new byte[3]);
            }
            // run is called directly, so the download happens on the test thread and the length
            // can be checked right after it.
            new FileDownloadThread(view).run();
            assertEquals(png.size(), view.file.length());

            // a download that can't take the file's place fails instead of showing as loaded
            shadowOf(Looper.getMainLooper()).idle();
            view.fileName = "c.png";
            view.file = new File(view.dir + view.fileName);
            // A non-empty directory placed at the target path keeps the downloaded file from
            // taking that path.
            assertTrue(new File(view.file, "taken").mkdirs());
            new FileDownloadThread(view).run();
            assertTrue(view.handler.hasMessages(3));
            assertFalse(view.handler.hasMessages(2));
        } finally {
            // stop(0) shuts the server down without waiting, even when an assertion has failed.
            server.stop(0);
        }
    }

    /**
     * layout sets the size without measuring and without a parent. The bitmap starts transparent,
     * so a pixel value of 0 means nothing was drawn there.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
