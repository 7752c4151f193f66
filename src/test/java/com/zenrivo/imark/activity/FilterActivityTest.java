/*
 * Checks the filter screen reached by the app's own path from home through album pick and crop.
 * Covered are the filter list built from FilterType with a preview per filter, selection by a tap
 * on the list or a fling on the photo, the alpha bar for adjustable filters, and Next, which
 * applies the filter behind a progress dialog and starts the editor with the crop rectangle and
 * the filter settings. open builds the photo, walks the screens and stores controller and filter
 * for the helpers, and row maps an adapter position to a list child through leftViewIndex. The
 * touch helpers post down, move and up events with set timings and idle the main looper, so every
 * check sees a settled screen.
 */
package com.zenrivo.imark.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrivo.imark.AppTest;
import com.zenrivo.imark.FilterAdapter;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;
import com.zenrivo.imark.bean.PhotoBean;
import com.zenrivo.imark.bean.PhotoDataS;
import com.zenrivo.imark.utilf.GPUImageFilterTools.FilterType;
import com.zenrivo.imark.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The filter screen as the crop screen opens it, on a 1600 x 1200 photo: green side strips that
 * the crop's centered 1200 square leaves out, red in its left half and blue in its right half.
 * On the 360 px wide screen the photo is a 360 square and a filter row is 92 px wide.
 */
@Config(qualifiers = "w360dp-h640dp")
public class FilterActivityTest extends AppTest {

    /**
     * Compared with each row name's text colour; only the selected row's name should carry it.
     */
    private static final int SELECTED = 0xFFE53935; // a selected filter's name (red)

    /**
     * Kept so the same filter screen can be paused, stopped, restarted and resumed.
     */
    private ActivityController<FilterActivity> controller;

    private FilterActivity filter;

    @Test
    public void opensOnTheCroppedPhotoWithAPreviewPerFilterTheFirstSelected() throws Exception {
        open();
        // One row per filter type; the first is selected, and it has no alpha bar.
        assertEquals(FilterType.values().length, adapter().getCount());
        assertEquals(0, adapter().selectedIndex);
        assertEquals(SELECTED, name(0).getCurrentTextColor());
        assertNotEquals(SELECTED, name(1).getCurrentTextColor());
        assertEquals("黑白", name(1).getText());
        assertEquals(View.GONE, filter.findViewById(R.id.seekbar_ll).getVisibility());
        show("filter-open.png");
        assertEquals(Color.RED, photoPixel(2, 180)); // the green strips are cropped off
        assertEquals(Color.BLUE, photoPixel(357, 180));
        assertEquals(Color.RED, previewPixel(0));
        // The second preview's pixel must have equal red, green and blue channels; the third must
        // differ from both the plain red and that gray.
        int gray = previewPixel(1);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        assertNotEquals(Color.RED, previewPixel(2));
        assertNotEquals(gray, previewPixel(2));
    }

    @Test
    public void aTapOrAFlingSelectsAFilterAndTheAlphaBarFollows() throws Exception {
        open();
        // x 138 lies in the second 92 px row, which spans 92 to 184.
        tap(list(), 138, 50); // 黑白
        assertEquals(1, adapter().selectedIndex);
        assertEquals(SELECTED, name(1).getCurrentTextColor());
        assertNotEquals(SELECTED, name(0).getCurrentTextColor());
        show("filter-grayscale.png");
        int gray = photoPixel(2, 180);
        // Equal channels that are neither black nor white: the red has turned into a middle gray.
        assertTrue(Color.red(gray) == Color.green(gray) && gray != Color.BLACK && gray != Color.WHITE);
        assertEquals(View.GONE, filter.findViewById(R.id.seekbar_ll).getVisibility());

        swipe(300, 60); // to the left: the next filter, 怀旧, adjustable at 80 %
        assertEquals(2, adapter().selectedIndex);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.seekbar_ll).getVisibility());
        assertEquals(80, ((SeekBar) filter.findViewById(R.id.alpha_seek)).getProgress());
        assertEquals("80%", ((TextView) filter.findViewById(R.id.alpha_tv)).getText().toString());
        show("filter-sepia.png");
        assertNotEquals(gray, photoPixel(2, 180));
        assertNotEquals(Color.RED, photoPixel(2, 180));
        alpha(0); // the photo follows the bar: at 0 % it is unfiltered
        assertEquals("0%", ((TextView) filter.findViewById(R.id.alpha_tv)).getText().toString());
        show("filter-sepia-0.png");
        assertEquals(Color.RED, photoPixel(2, 180));

        // A fling to the right goes back one filter; grayscale has no alpha bar, so the bar hides.
        swipe(60, 300); // back
        assertEquals(1, adapter().selectedIndex);
        assertEquals(View.GONE, filter.findViewById(R.id.seekbar_ll).getVisibility());
    }

    @Test
    public void nextOpensTheEditorWithTheFilterAndBackRebuildsTheList() throws Exception {
        open();
        // a stop that is not the editor's keeps the list and its choice
        tap(list(), 230, 50); // 怀旧
        show("filter-sepia.png");
        // The 40 set here must reach the editor's data as the filter alpha.
        alpha(40);
        FilterAdapter before = adapter();
        // assertSame requires the very same adapter object after the stop and restart, not a
        // rebuilt one with equal content.
        controller.pause().stop().restart().resume();
        assertSame(before, adapter());
        assertEquals(2, adapter().selectedIndex);

        next();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Waits for the editor's intent to be queued; by then the progress dialog must have
        // closed.
        idleUntil(() -> shadowOf(filter).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        Intent mark = shadowOf(filter).getNextStartedActivity();
        assertEquals(MarkActivity.class.getName(), mark.getComponent().getClassName());
        PhotoDataS data = (PhotoDataS) mark.getSerializableExtra("edit_photo_data");
        assertTrue(data.getPhotoPath().endsWith("photo.png"));
        // The crop is the centred 1200 square of the 1600 x 1200 photo: left (1600 − 1200) / 2 =
        // 200, right 200 + 1200 = 1400, top 0, bottom 1200, each within half a pixel.
        assertEquals(200, data.rectLeft, 0.5f);
        assertEquals(0, data.rectTop, 0.5f);
        assertEquals(1400, data.rectRight, 0.5f);
        assertEquals(1200, data.rectBottom, 0.5f);
        assertEquals(FilterType.SEPIA, data.getFilterType());
        assertEquals(40, data.getFilterAlpha());

        // Stopping after Next hides the list and empties it.
        controller.pause().stop();
        assertEquals(View.INVISIBLE, list().getVisibility());
        assertEquals(0, list().getAdapter().getCount());
        // The paused executor holds back the AsyncTask that reads the list again, so the state in
        // between can be checked.
        PausedExecutorService reading = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(reading);
        controller.restart().resume();
        swipe(300, 60); // while the list is read again, a fling on the photo and Next do nothing
        next();
        assertNull(shadowOf(filter).getNextStartedActivity());
        // Running the held work lets the rebuild finish: a new adapter with all 8 filters, the
        // first selected, the bar hidden.
        reading.runAll();
        idleUntil(() -> adapter() != null && adapter() != before && list().getChildCount() > 0);
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(8, adapter().getCount());
        assertEquals(0, adapter().selectedIndex);
        assertEquals(View.GONE, filter.findViewById(R.id.seekbar_ll).getVisibility());
        show("filter-back.png");
        // With the first filter selected again the photo shows unfiltered red.
        assertEquals(Color.RED, photoPixel(2, 180));
    }

    @Test
    public void aFailedApplyClosesTheDialogAndStays() throws Exception {
        open();
        // Recycles the photo's bitmap through the private photoBean field so that applying the
        // filter fails.
        Field bean = FilterActivity.class.getDeclaredField("photoBean");
        bean.setAccessible(true);
        ((PhotoBean) bean.get(filter)).getBitmap().recycle();
        next();
        Dialog progress = ShadowDialog.getLatestDialog();
        // After the failure the dialog closes, no editor starts and the screen stays open.
        idleUntil(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
        assertNull(shadowOf(filter).getNextStartedActivity());
        assertFalse(filter.isFinishing());
    }

    @Test
    public void flingsCountOnlyFastAndMostlyLevelAndStopAtBothEnds() throws Exception {
        open();
        // A fling to the right at filter 0 still counts, but there is no earlier filter to move
        // to.
        assertTrue(fling(600, 0)); // to the right at the first filter: it stays
        assertEquals(0, adapter().selectedIndex);
        // 399 is just under the speed that counts, which the next checks place at 400.
        assertFalse(fling(-399, 0)); // too slow
        assertFalse(fling(-500, 450)); // too steep: 500 < 1.15 x 450
        assertEquals(0, adapter().selectedIndex);
        // 400 at a vertical 347 passes because 1.15 × 347 = 399.05 is below 400, right at the edge
        // of the level rule.
        assertTrue(fling(-400, 347));
        assertEquals(1, adapter().selectedIndex);
        // Seven left flings from filter 1 would reach 8, but selection stops at the last index, 7.
        for (int i = 0; i < 7; i++) {
            fling(-1000, 0);
        }
        assertEquals(7, adapter().selectedIndex); // the last stays
        // the list followed: 反色 against the right edge, the rows from 4 on shown, its name red
        assertEquals(3, list().leftViewIndex);
        assertEquals(8, list().rightViewIndex);
        assertEquals(360, list().getChildAt(3).getRight());
        assertEquals(SELECTED, name(7).getCurrentTextColor());
        assertNotEquals(SELECTED, name(6).getCurrentTextColor());
        show("filter-invert.png");
        // Inverted red is cyan.
        assertEquals(Color.CYAN, photoPixel(2, 180));
    }

    @Test
    public void theListScrollsInsideItsEndsAndATapFindsTheRowShown() throws Exception {
        open();
        HorizontalListView list = list();
        // Four rows of 92 px end at 4 × 92 = 368, which is 8 px past the 360 edge.
        assertEquals(-1, list.leftViewIndex); // rows 0 to 3 shown, the 4th cut at 360
        assertEquals(4, list.rightViewIndex);
        assertEquals(368, list.getChildAt(3).getRight());

        // A slow drag of 200 px scrolls by 200: row 2 starts at 2 × 92 = 184, and 184 − 200 = −16.
        drag(list, 300, 100); // 200 px: rows 2 to 6, row 2 from -16
        assertEquals(1, list.leftViewIndex);
        assertEquals(7, list.rightViewIndex);
        assertEquals(-16, list.getChildAt(0).getLeft());
        // x 30 hits child 0, which is row 2; selecting it scrolls the list until that row's left
        // is 0.
        tap(list, 30, 50);
        assertEquals(2, adapter().selectedIndex);
        assertEquals(0, list.getChildAt(0).getLeft()); // the selection scrolled into view

        // A fast swipe starts a fling; 3 s of looper time lets it run out against the right end,
        // where the last child ends at 360.
        swipe(list, 340, 20); // a fast fling runs to the end and stops there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(3, list.leftViewIndex);
        assertEquals(8, list.rightViewIndex);
        assertEquals(360, list.getChildAt(list.getChildCount() - 1).getRight());
        // x 300 lies in row 7, which spans 268 to 360.
        tap(list, 300, 50);
        assertEquals(7, adapter().selectedIndex);

        // Two slow 320 px drags to the right go past the furthest scroll of 8 × 92 − 360 = 376 px,
        // and the list stops at its left end with row 0 at 0.
        drag(list, 20, 340);
        drag(list, 20, 340);
        assertEquals(-1, list.leftViewIndex);
        assertEquals(0, list.getChildAt(0).getLeft());
    }

    /** Opens the filter screen as the app does: home, album, crop, Next; waits for the list. */
    private void open() throws Exception {
        // Fills all 1600 x 1200 with green, then red clipped to x 200 to 800, then, with REPLACE,
        // blue clipped to 800 to 1400, leaving a 200 px green strip on each side.
        Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.GREEN);
        c.clipRect(200, 0, 800, 1200);
        c.drawColor(Color.RED);
        c.clipRect(800, 0, 1400, 1200, Region.Op.REPLACE);
        c.drawColor(Color.BLUE);
        // Saved as a PNG in the cache directory so the album result can point to it by a file URI.
        File file = new File(IApplication.instance.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_photo).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity(); // the same request
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Next on the crop screen starts the filter screen.
        cut.getWindow().getDecorView().findViewById(R.id.menu_text_id).performClick();
        controller = Robolectric.buildActivity(FilterActivity.class, shadowOf(cut).getNextStartedActivity()).setup();
        filter = controller.get();
        // The list is filled asynchronously, so this waits until a row is laid out.
        idleUntil(() -> list().getChildCount() > 0);
    }

    /** Taps the alpha bar where it gives the percent. */
    private void alpha(int percent) {
        View bar = filter.findViewById(R.id.alpha_seek);
        // Tapped at half the bar's width and at (100 − percent) / 100 of its height, so 0 % is
        // tapped at the bottom and 40 % at 60 % of the height.
        tap(bar, bar.getWidth() / 2f, bar.getHeight() * (100 - percent) / 100f);
    }

    private void next() {
        filter.getWindow().getDecorView().findViewById(R.id.menu_text_id).performClick();
    }

    /** Hands a fling to the photo's gesture listener; returns whether it counted. */
    private boolean fling(float vx, float vy) {
        // Calls the listener directly with null events, so only the two velocities decide.
        boolean counted = filter.gestureListener.onFling(null, null, vx, vy);
        shadowOf(Looper.getMainLooper()).idle();
        return counted;
    }

    /** Draws the window to target/png. */
    private void show(String png) throws Exception {
        // 100 ms lets the photo redraw before the window is drawn to png.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        window = draw(filter.getWindow().getDecorView(), png);
    }

    @Override
    protected int photoPixel(int x, int y) {
        return pixel(filter.findViewById(R.id.img_photo), x, y);
    }

    /** The left of the preview of a shown row. */
    private int previewPixel(int position) {
        return pixel(row(position).findViewById(R.id.img_photo), 10, 40);
    }

    private View row(int position) {
        // Children begin at position leftViewIndex + 1; at the start leftViewIndex is −1, so
        // position and child index are equal.
        return list().getChildAt(position - list().leftViewIndex - 1);
    }

    private TextView name(int position) {
        return (TextView) row(position).findViewById(R.id.tv_filter);
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves a finger across the view in steps of 10 ms, slowly (held before the lift) or not. */
    private static void move(View view, float fromX, float toX, boolean slow) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 10 ms apart cover the distance from fromX to toX in equal fifths at y 50.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 50, 0));
        }
        // A slow move adds a last move at the target 10 ms before a lift 1 s after down, so its
        // final 940 ms show no movement; a fast one lifts 10 ms after the fifth move.
        long up = slow ? t + 1000 : t + 60;
        if (slow) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, up - 10, MotionEvent.ACTION_MOVE, toX, 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, toX, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float fromX, float toX) {
        move(view, fromX, toX, true);
    }

    private static void swipe(View view, float fromX, float toX) {
        move(view, fromX, toX, false);
    }

    /** A fast swipe on the photo. */
    private void swipe(float fromX, float toX) {
        swipe(filter.findViewById(R.id.v_touch), fromX, toX);
    }

    private HorizontalListView list() {
        return (HorizontalListView) filter.findViewById(R.id.lv_filter);
    }

    private FilterAdapter adapter() {
        return (FilterAdapter) list().getAdapter();
    }
}
