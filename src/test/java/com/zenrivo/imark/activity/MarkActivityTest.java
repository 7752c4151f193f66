/*
 * Drives the watermark editor through Robolectric on a 360 by 640 dp screen. Each test opens the
 * editor on the shared test photo and clicks the category tabs, the thumbnail strip or the pager.
 * It then waits for the page loader to reach the wanted page and checks pixels of the drawn window
 * along with the state of the adapters. The pager, tabs and strip are looked up again from the
 * activity on every call. show always runs after a selection and before any pixel read, so the
 * reads follow that page's load and the window drawn for it. drag and tap send touch events
 * straight to the pager.
 */
package com.zenrivo.imark.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.zenrivo.imark.AppTest;
import com.zenrivo.imark.ClassifyItem;
import com.zenrivo.imark.ClassifyTabAdapter;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.MarkPagerAdapter;
import com.zenrivo.imark.MarkTemplateAdapter;
import com.zenrivo.imark.MarkViewHolders;
import com.zenrivo.imark.PreferenceSettings;
import com.zenrivo.imark.R;
import com.zenrivo.imark.TemplateFileHelper;
import com.zenrivo.imark.TemplatePageLoader;
import com.zenrivo.imark.TemplateLayer;
import com.zenrivo.imark.edit.template.TemplateData;
import com.zenrivo.imark.edit.template.WMTemplate;
import com.zenrivo.imark.edit.ui.CanvasView;
import com.zenrivo.imark.shop.data.ShopTemplateData;
import com.zenrivo.imark.utilf.GPUImageFilterTools;
import com.zenrivo.imark.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watermark editor as FilterActivity opens it, on a photo of a red square left of a blue one,
 * cropped to the red one: with the invert filter the photo shows cyan.
 */
@Config(qualifiers = "w360dp-h640dp")
public class MarkActivityTest extends AppTest {

    private static final int ORANGE = Color.rgb(251, 140, 0); // the tag-0 templates' art

    @Test
    public void showsThePhotoWithTheChosenTemplateOverIt() throws Exception {
        // Starts from FilterActivity so the editor is reached as the app reaches it: pick a
        // filter, then the menu's text action starts the next activity.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent(photo(null))).setup().get();
        HorizontalListView filters = (HorizontalListView) filter.findViewById(R.id.lv_filter);
        // The filter list gets its adapter only after the main looper has run, so a click before
        // then would find no item 7.
        idleUntil(() -> filters.getAdapter() != null);
        filters.performItemClick(null, 7, 7); // invert
        filter.getWindow().getDecorView().findViewById(R.id.menu_text_id).performClick();
        // The editor is started later, so this waits until an intent is recorded before taking it.
        idleUntil(() -> shadowOf(filter).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, and open builds the editor from exactly what
        // FilterActivity sent.
        open(shadowOf(filter).getNextStartedActivity());

        // The bundled set gives 26 pages in 5 categories; the pack test below counts up from these
        // numbers.
        assertEquals(26, pager().getAdapter().getCount());
        assertEquals(5, tabs().getAdapter().getCount());
        assertEquals(mark.getString(R.string.indicator_text0), ((ClassifyItem) tabs().getAdapter().getItem(0)).getName());
        // In category 0 the strip holds a leading tag -2 item followed by one thumbnail per page,
        // so 7 items cover pages 0 to 5. Strip position n shows page n - 1, which is why page 0
        // puts the selection at position 1.
        assertEquals(7, strip().getAdapter().getCount());
        assertEquals(-2, ((WMTemplate) strip().getAdapter().getItem(0)).getTag());
        assertEquals(1, stripAdapter().selectedPosition); // the blank, page 0

        // Position 2 selects page 1, the first template after the blank.
        strip().performItemClick(null, 2, 2); // 情人节
        show(1, "mark-template.png");
        // The photo area spans the full 360 width, so the sample points below lie between 0 and
        // 359.
        assertEquals(360, mark.findViewById(R.id.rl_img).getWidth());
        assertEquals(Color.CYAN, photoPixel(5, 20)); // below the action bar's shadow
        assertEquals(Color.CYAN, photoPixel(340, 340));
        // On page 1 the template art covers (180, 108).
        assertEquals(ORANGE, photoPixel(180, 108));
        // Inside the second layer's bounds the colour is neither the cyan photo nor the art, which
        // shows that the text layer drew over the photo.
        Rect text = layer(1, 1).getBounds();
        assertEquals(Color.rgb(204, 255, 255), photoPixel(text.left + 1, text.top + 1));
    }

    @Test
    public void tabsThumbnailsAndSwipesMoveEachOther() throws Exception {
        // Opens the editor directly with the photo already inverted, skipping FilterActivity.
        open(intent(photo(GPUImageFilterTools.FilterType.INVERT)));
        strip().performItemClick(null, 2, 2);
        show(1, "mark-tabs.png");
        // Tab 2 moves the pager to page 11, the first page of that category, and refills the strip
        // with its 5 templates, starting at tag 2 with no leading blank item.
        tabs().performItemClick(null, 2, 2);
        assertEquals(11, pager().getCurrentItem());
        assertEquals(2, ((WMTemplate) strip().getAdapter().getItem(0)).getTag());
        assertEquals(5, strip().getAdapter().getCount());
        // In category 2, strip position p shows page 11 + p, so position 1 shows page 12.
        strip().performItemClick(null, 1, 1);
        assertEquals(12, pager().getCurrentItem());
        show(12, "mark-category2.png");
        assertEquals(Color.rgb(30, 136, 229), photoPixel(180, 115)); // its art
        assertEquals(1, stripAdapter().selectedPosition);

        // Each drag moves right, swiping back one page: from 12 to 11, then to 10, which crosses
        // into category 1. The tabs, the strip's contents and its selection must all follow the
        // pager.
        drag(40, 320);
        drag(40, 320);
        assertEquals(10, pager().getCurrentItem());
        assertEquals(1, ((ClassifyTabAdapter) tabs().getAdapter()).selectedIndex);
        assertEquals(1, ((WMTemplate) strip().getAdapter().getItem(0)).getTag());
        // Category 1 holds pages 6 to 10, so page 10 is its fifth page and sits at strip position
        // 4.
        assertEquals(4, stripAdapter().selectedPosition);

        // back on a page seen before (its page was dropped meanwhile), its layers are drawn again
        tabs().performItemClick(null, 0, 0);
        show(1, "mark-tabs-back.png");
        assertEquals(ORANGE, photoPixel(180, 108));

        strip().performItemClick(null, 1, 1); // the blank draws nothing
        assertEquals(0, pager().getCurrentItem());
        show(0, "mark-blank.png");
        assertEquals(Color.CYAN, photoPixel(180, 108));

        // Position 0 of category 0, the tag -2 item, opens the template shop instead of a page.
        strip().performItemClick(null, 0, 0);
        assertEquals(TemplateShopActivity.class.getName(),
                shadowOf(mark).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageThatFailsToLoadLetsTheNextPageLoad() throws Exception {
        open(intent(photo(null)));
        // With its items cleared, page 2 loads with no layers at all; the next page must still get
        // loaded and drawn after it.
        TemplateData.instance().templateList().get(2).getItems().clear(); // builds no layers
        // Jumping without animation to 2 and then to 1 queues the empty page's load ahead of page
        // 1's.
        pager().setCurrentItem(2, false);
        pager().setCurrentItem(1, false);
        show(1, "mark-after-failed.png");
        assertEquals(ORANGE, photoPixel(180, 108));
    }

    @Test
    public void aTapOnATextOrPlaceLayerGoesToTheHandlerAndNotOnArt() throws Exception {
        open(intent(photo(null)));
        strip().performItemClick(null, 2, 2); // 情人节: art, then text
        show(1, "mark-tap.png");
        // The message posted on this canvas's handler carries the tapped layer as its object.
        CanvasView canvas = ((MarkPagerAdapter) pager().getAdapter()).getPageCanvas(1);
        TemplateLayer text = layer(1, 1);
        tap(text.getBounds().centerX(), text.getBounds().centerY());
        // Passing the layer as the object checks that the message was posted for that very layer.
        assertTrue(canvas.handler.hasMessages(CanvasView.MSG_LAYER_TAPPED, text));
        // Running the looper delivers the first message, so the next check starts with none
        // pending.
        shadowOf(Looper.getMainLooper()).idle();
        // (180, 108) lies on the art, and a tap there must post nothing.
        tap(180, 108);
        assertFalse(canvas.handler.hasMessages(CanvasView.MSG_LAYER_TAPPED));

        // Position 4 shows page 3, whose second layer is a place layer.
        strip().performItemClick(null, 4, 4); // 迎春: art, then place
        show(3, "mark-place.png");
        TemplateLayer place = layer(3, 1);
        tap(place.getBounds().centerX(), place.getBounds().centerY());
        assertTrue(canvas.handler.hasMessages(CanvasView.MSG_LAYER_TAPPED, place));
    }

    @Test
    public void aLockedTemplateShowsTheLockAndDrawsNothing() throws Exception {
        open(intent(photo(null)));
        // Position 6 shows page 5, the last page of category 0, which is locked.
        strip().performItemClick(null, 6, 6); // 团圆, locked
        show(5, "mark-locked.png");
        // Both points stay red, the uninverted photo's colour, so no layer was drawn over it.
        assertEquals(Color.RED, photoPixel(100, 105));
        assertEquals(Color.RED, photoPixel(340, 345));
        assertEquals(View.VISIBLE, thumbnail(6).imgLock.getVisibility());
        // A view that was never laid out would still report VISIBLE; a width above zero shows the
        // lock was actually laid out.
        assertTrue(thumbnail(6).imgLock.getWidth() > 0); // laid out, so drawn
        // Position 5, which shows page 4, has no lock.
        assertEquals(View.GONE, thumbnail(5).imgLock.getVisibility());
        // After the locked template is shown, both the application field and the stored preference
        // report the lock.
        assertTrue(IApplication.lockV10);
        assertTrue(PreferenceSettings.getInstance().isLockV10());
    }

    @Test
    public void theFirstVisitOpensTheGuideOnce() throws Exception {
        open(intent(photo(null)));
        // On a first visit the guide is the first activity the editor starts.
        Intent guide = shadowOf(mark).getNextStartedActivity();
        assertEquals(GuideFragmentAct.class.getName(), guide.getComponent().getClassName());
        // The expected height is the main area's height, minus 200 dp, plus one default action bar
        // height. It is cast to int just as the extra is.
        float height = mark.findViewById(R.id.rl_main).getHeight() - IApplication.dpToPx(200f)
                + mark.getResources().getDimension(R.dimen.abs__action_bar_default_height);
        assertEquals((int) height, guide.getIntExtra("height", 0));
        // Opening the editor again in the same test starts nothing, so the guide appears only
        // once.
        open(intent(photo(null)));
        assertNull(shadowOf(mark).getNextStartedActivity());
    }

    @Test
    public void tabsAndStripFollowAPackInstalledAndRemoved() throws Exception {
        open(intent(photo(null)));
        // Builds an installed pack by hand under the template root as 7/trip. Its description is
        // the bundled 01_loveday one with tag 0 changed to 7, and it gets that template's image
        // and thumbnail.
        File pack = new File(TemplateFileHelper.getTemplateRoot(mark), "7/trip");
        new File(pack, "img").mkdirs();
        new File(pack, "thumb").mkdirs();
        String des = new String(Files.readAllBytes(new File("src/main/assets/template/01_loveday/des").toPath()), "UTF-8");
        // The replace matches only the exact text "tag":0, so a description spaced any other way
        // would keep tag 0.
        Files.write(new File(pack, "des").toPath(), des.replace("\"tag\":0", "\"tag\":7").getBytes("UTF-8"));
        for (String png : new String[] { "img/pic.png", "thumb/small.png" }) {
            Files.copy(new File("src/main/assets/template/01_loveday/" + png).toPath(), new File(pack, png).toPath());
        }
        ShopTemplateData data = new ShopTemplateData();
        data.setId("7");
        data.setName("旅行");

        TemplateData.instance().addDownloadTemplate(data);
        // The editor's counts are checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        // The pack adds one page and one tab. The new category takes tab 1, whose first page is 6,
        // right after category 0's pages 0 to 5.
        assertEquals(27, pager().getAdapter().getCount());
        assertEquals(6, tabs().getAdapter().getCount());
        tabs().performItemClick(null, 1, 1);
        assertEquals(6, pager().getCurrentItem());
        // The pack holds one template, so its strip shows one item and no blank.
        assertEquals(1, strip().getAdapter().getCount());
        show(6, "mark-pack.png");
        assertEquals(ORANGE, photoPixel(180, 108));

        TemplateData.instance().delDownloadTemplate(data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, pager().getAdapter().getCount());
        assertEquals(5, tabs().getAdapter().getCount());
        // After removal the pager is back on page 0 and the strip again shows category 0's seven
        // items.
        assertEquals(0, pager().getCurrentItem());
        assertEquals(7, strip().getAdapter().getCount());
    }

    /** Waits until the pager's page is loaded, then draws the window to target/png. */
    private void show(int page, String png) throws Exception {
        // Loading is tracked by the loader at index 0. Waiting on its currentPage makes the pixel
        // reads follow the load of the page that was asked for.
        idleUntil(() -> TemplatePageLoader.getInstance(0).currentPage == page);
        // A further 300 ms of looper time lets posted drawing settle before the window is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The drawn result is kept in the inherited window field.
        window = draw(mark.getWindow().getDecorView(), png);
    }

    private void drag(float fromX, float toX) {
        // All events share one down time, because they form one gesture.
        long t = SystemClock.uptimeMillis();
        pager().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        // Ten moves, 20 ms apart, split the distance evenly: from 40 to 320 that is 28 px per
        // step.
        for (int i = 1; i <= 10; i++) {
            pager().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 200, 0));
        }
        // The up event comes 220 ms after the down. A second of looper time then lets the pager
        // finish settling before the next drag.
        pager().dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, with no move in between, make a tap.
        pager().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private MarkViewHolders.TemplateViewHolder thumbnail(int position) {
        // Child views exist only for the strip's visible items. The child index is the position
        // minus leftViewIndex minus 1, so this works only while that thumbnail is on screen.
        return (MarkViewHolders.TemplateViewHolder) strip().getChildAt(position - strip().leftViewIndex - 1).getTag();
    }

    private ViewPager pager() {
        return (ViewPager) mark.findViewById(R.id.vp_mark);
    }

    private HorizontalListView tabs() {
        return (HorizontalListView) mark.findViewById(R.id.lv_classis);
    }

    private HorizontalListView strip() {
        return (HorizontalListView) mark.findViewById(R.id.lv_mark);
    }

    private MarkTemplateAdapter stripAdapter() {
        return (MarkTemplateAdapter) strip().getAdapter();
    }
}
