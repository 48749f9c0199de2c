/*
 * Checks app views directly, without any screen, under a plain Application and native graphics so
 * drawing produces real pixels. Each test builds its view by hand, gives it sizes with measure and
 * layout, and feeds it touch events or main-looper time. swipe sends one down, move and up gesture
 * with a chosen speed. rows builds an adapter of fixed 40 px rows, so the expected heights and
 * touched rows follow from simple sums.
 */
package com.melnodex.vip.taxi.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.driver.data.OrderItemData;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.adapters.OrderListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The progress ring, the lists that no screen opens, or that only a screen's rows hold, and the order rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListAndProgressViewsTest {

    /**
     * The plain Application from the test config, not the app's own, so nothing of the app starts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void roundProgressBarDrawsItsProgressClockwiseFromTwelve() {
        RoundProgressBar bar = new RoundProgressBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roundColor, "#ff888888")
                .addAttribute(R.attr.roundProgressColor, "#ff0000ff")
                .addAttribute(R.attr.roundWidth, "10px").build());
        bar.layout(0, 0, 100, 100);
        bar.setProgress(25);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // A 25% sweep clockwise from twelve covers the 12-to-3 quadrant. (82, 18) lies in that
        // quadrant and (18, 82) lies in the opposite one. Both points are about 45 px from the
        // centre, inside the 10 px ring at the edge of the 100 px view.
        assertEquals(Color.BLUE, bitmap.getPixel(82, 18));
        assertEquals(0xff888888, bitmap.getPixel(18, 82));
    }

    @Test
    public void listsMeantForScrollingParentsMeasureAllTheirRows() {
        for (ListView list : new ListView[] { new NoScrollListView(context), new ScrollListView(context) }) {
            // With no divider, five 40 px rows sum to exactly 200.
            list.setDividerHeight(0);
            list.setAdapter(rows(5));
            // Under an UNSPECIFIED height, a plain ListView measures to about one row. The
            // expected 200 is reached only when all five rows are measured.
            list.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            assertEquals(200, list.getMeasuredHeight());
        }
    }

    @Test
    public void slideCutListViewHidesAndReportsARowDraggedOrFlungAside() {
        SlideCutListView list = new SlideCutListView(context);
        List<String> removed = new ArrayList<String>();
        list.setRemoveListener((side, position) -> removed.add(side + " " + position));
        list.setAdapter(rows(4));
        // Four 40 px rows fill y 0 to 160 of a 320 px-wide list.
        list.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 200);
        // Row 0 is dragged 190 px right over one second. That is past 320 / 3, about 107 px, so
        // the row is removed as RIGHT even though the drag is slow.
        swipe(list, 20, 10, 200, 1000); // slowly past a third of the screen
        // Row 1 moves only 30 px left, but in 20 ms, so its speed alone removes it as LEFT.
        swipe(list, 60, 200, 170, 20); // a short quick fling
        // Row 2 moves the same 30 px over a full second, which is neither far nor fast enough.
        swipe(list, 100, 200, 170, 1000); // short and slow: the row springs back
        assertEquals(Arrays.asList("RIGHT 0", "LEFT 1"), removed);
        assertEquals(View.INVISIBLE, list.getChildAt(0).getVisibility());
        assertEquals(0, list.getChildAt(2).getScrollX());
        // A drag below the rows slides none, and the next quick scroll down a row leaves it in place.
        swipe(list, 180, 20, 200, 1000);
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The move is 40 px down against 30 px left. The gesture counts as a scroll and not as a
        // slide, so row 2 must stay visible.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, 70, 140, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, 70, 140, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        list.computeScroll();
        assertEquals(Arrays.asList("RIGHT 0", "LEFT 1"), removed);
        assertEquals(View.VISIBLE, list.getChildAt(2).getVisibility());
    }

    @Test
    public void xListViewLoadsOnePageAtATimeAndItsFooterShowsAgain() {
        XListView list = new XListView(context);
        List<String> loads = new ArrayList<String>();
        list.setRefreshListener(new LoadMoreListener() {
            public void onRefresh() {
            }

            public void onLoadMore() {
                loads.add("more");
            }
        });
        list.enableLoadMore();
        list.setAdapter(rows(10));
        // Ten 40 px rows (400 px) do not fit in 200 px, so the end is reached only by selecting
        // the last row.
        list.setSelection(list.getCount() - 1);
        list.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 200);
        // Each pull drags the finger up 150 px in 30 px steps. The second pull starts while the
        // first load is still unanswered, and the single "more" shows it starts no second load.
        for (int pull = 0; pull < 2; pull++) { // pulled up past the end twice while the page loads
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            for (int i = 1; i <= 5; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 100, 100 - 30 * i, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, -50, 0));
        }
        assertEquals(Arrays.asList("more"), loads);
        // The footer goes through STATE_NOLOADING and back to STATE_NORMAL; its content must then
        // be visible again.
        list.footer.setState(XListViewFooter.STATE_NOLOADING);
        list.footer.setState(XListViewFooter.STATE_NORMAL);
        assertEquals(View.VISIBLE, list.footer.findViewById(R.id.xlistview_footer_content).getVisibility());
    }

    @Test
    public void orderRowsCountDownOncePerSecondAndTheListTakesOrdersBeforeItsLayout() {
        Order order = new Order();
        order.orderProps = 1; // no alert sound
        OrderItemData data = new OrderItemData(order);
        OrderNewItem row = new OrderNewItem(context, null);
        int[] draws = {0};
        ((TextView) row.findViewById(R.id.price_txt)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                draws[0]++;
            }
        });
        // Binding the same data twice must leave a single countdown running.
        row.setItemData(data); // bound, then bound again as the list refreshes
        row.setItemData(data);
        // Runs what the binding posted at once, then the counter is reset so only the next three
        // seconds are counted.
        ShadowLooper.idleMainLooper();
        draws[0] = 0;
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds give three price updates, one per second. A second countdown left by the
        // double binding would give six.
        assertEquals(3, draws[0]);

        ListView list = new ListView(context);
        OrderListAdapter adapter = new OrderListAdapter(context, list);
        list.setAdapter(adapter);
        // The list is never measured or laid out, yet it counts the order added.
        adapter.addOrder(data);
        assertEquals(1, list.getCount());
    }

    /**
     * The move and the up share one timestamp, so the swipe speed is the distance over millis. The
     * list is never attached to a window or drawn. The main looper is idled for 2 s to let
     * animations run, then computeScroll is called by hand to take up the scroll in progress.
     */
    private static void swipe(SlideCutListView list, int y, int fromX, int toX, int millis) {
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + millis, MotionEvent.ACTION_MOVE, toX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + millis, MotionEvent.ACTION_UP, toX, y, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        list.computeScroll();
    }

    private ArrayAdapter<String> rows(int count) {
        // getView is overridden, so resource 0 and the null items are never used. Each row is a
        // bare View the full width and 40 px high.
        return new ArrayAdapter<String>(context, 0, new String[count]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(context);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return row;
            }
        };
    }
}
