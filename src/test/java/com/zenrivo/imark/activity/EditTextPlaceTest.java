/*
 * Drives the editor from AppTest through the text and place editing screens with Robolectric. Each
 * test opens a template, taps a layer, types or picks on the screen the editor starts, hands that
 * screen's result back, and then checks the layer's item, its bounds and pixels of the drawn
 * photo. tapLayer stores the started request in sent and the built screen in screen, and back
 * reads both, so every back must follow a tapLayer. locate reaches the geocoder and location
 * manager through reflection, seeds them, and waits for the location helper to pass the fix on.
 */
package com.zenrivo.imark.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrivo.imark.AppResourceManager;
import com.zenrivo.imark.AppTest;
import com.zenrivo.imark.HistoryItem;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.LocationHelper;
import com.zenrivo.imark.R;
import com.zenrivo.imark.TemplateLayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the shown template's text and place from the editor, on the red photo of
 * MarkActivityTest: a tap on the layer opens its screen, the text that comes back is drawn.
 */
@Config(qualifiers = "w360dp-h640dp")
public class EditTextPlaceTest extends AppTest {

    /**
     * Checked two pixels inside the text layer's top left corner after each text change, so the
     * ground must follow the layer's new bounds.
     */
    private static final int PINK = Color.rgb(255, 204, 204); // the text's white ground on red

    /**
     * Expected on the place layer's middle row at half the layer's height in from its left edge,
     * where a square icon as tall as the layer would be centred.
     */
    private static final int ICON = Color.rgb(255, 112, 67); // the place's icon

    /**
     * The request the editor last started for a layer; back replies to it, and the restart step
     * rebuilds the text screen from its intent.
     */
    private ShadowActivity.IntentForResult sent;

    /**
     * The editing screen built from sent; every tapLayer replaces it and every back closes it.
     */
    private ActivityController<? extends Activity> screen;

    @Test
    public void aTextLayerTakesTypedAndPickedTextsKeptInItsHistory() throws Exception {
        open(null, 1); // 情人节: art, then text
        TemplateLayer text = layer(1, 1);
        // The first left edge: the long text must move the layer more than 50 px left of it, and
        // the picked short text must leave the pixel 40 px left of it red again.
        int left = text.getBounds().left;

        tapLayer(text, EditTextActivity.class);
        // A fresh run starts with an empty history.
        assertEquals(0, rows().getCount());
        click(R.id.submit_btn); // empty: nothing
        assertFalse(screen.get().isFinishing());
        type("小明今天生日");
        // The six typed characters are under the 25-character limit, so the layer's item keeps
        // them unchanged.
        back("text-typed.png");
        assertEquals("小明今天生日", text.getItem().getTextItem().getText());
        assertEquals(PINK, photoPixel(text.getBounds().left + 2, text.getBounds().top + 2));

        String longText = "今天天气很好我们一起去公园散步然后回家吃饭看电视睡觉做梦";
        tapLayer(text, EditTextActivity.class);
        assertEquals("小明今天生日", row(0).getText());
        draw(screen.get().getWindow().getDecorView(), "text-history.png");
        type(longText);
        back("text-long.png");
        // The typed text has 28 characters, so the layer keeps its first 25 plus three dots, while
        // the history keeps the whole text, as row 0 shows on the next visit.
        assertEquals(longText.substring(0, 25) + "...", text.getItem().getTextItem().getText());
        // The wider text grows the layer to the left, moving its left edge by more than 50 px.
        assertTrue(text.getBounds().left < left - 50);
        assertEquals(PINK, photoPixel(text.getBounds().left + 2, text.getBounds().top + 2));

        tapLayer(text, EditTextActivity.class);
        assertEquals(2, rows().getCount());
        assertEquals(longText, row(0).getText()); // the newest first
        rows().performItemClick(null, 1, 1); // the first text again, gone from the history
        back("text-picked.png");
        assertEquals("小明今天生日", text.getItem().getTextItem().getText());
        // With the short text back the layer shrinks again, so 40 px left of the first left edge
        // the red photo shows.
        assertEquals(Color.RED, photoPixel(left - 40, text.getBounds().top + 2));

        tapLayer(text, EditTextActivity.class);
        type("生日快乐");
        back("text-third.png");
        tapLayer(text, EditTextActivity.class);
        // A back key must still finish the screen; the layer keeps the last typed text.
        screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back("text-back.png");
        assertEquals("生日快乐", text.getItem().getTextItem().getText());

        // after a restart the history is read again from its file, the newest still first
        File file = new File(IApplication.instance.getFilesDir(), "wz.db");
        // Waits until the history file holds a JSON object with a cache size of 20 and exactly two
        // texts, newest first: the picked first text was taken out of the history and the back key
        // added nothing.
        idleUntil(() -> file.exists() && new String(Files.readAllBytes(file.toPath()), "UTF-8").equals(
                "{\"cacheSize\":20,\"stringList\":[\"生日快乐\",\"" + longText + "\"]}"));
        freshProcess();
        // The history's records are null until the file is read again, so the screen is built only
        // after that, from the saved request intent.
        idleUntil(() -> AppResourceManager.getInstance(null).getTextHistory().getRecords() != null);
        screen = Robolectric.buildActivity(EditTextActivity.class, sent.intent).setup();
        assertEquals(2, rows().getCount());
        assertEquals("生日快乐", row(0).getText());
    }

    @Test
    public void aPlaceLayerTakesTheKnownPlaceOrATypedOne() throws Exception {
        // The fix is seeded before the editor opens, so the place screen lists the coordinates and
        // the city.
        locate(31.2304, 121.4737, "上海市");
        open(null, 3); // 迎春: art, then place
        TemplateLayer place = layer(3, 1);
        int left = place.getBounds().left;

        tapLayer(place, EditLocationActivity.class);
        draw(screen.get().getWindow().getDecorView(), "place-rows.png");
        assertEquals(2, rows().getCount());
        // 31.2304° gives 31° and 0.2304 × 60 = 13.8′, and 121.4737° gives 121° and 0.4737 × 60 =
        // 28.4′; both are shown as whole minutes.
        assertEquals("31°13′N,121°28′E", row(0).getText());
        assertEquals("上海市", row(1).getText());
        rows().performItemClick(null, 1, 1);
        back("place-city.png");
        assertEquals("上海市", place.getItem().getGeoItem().text);
        assertTrue(place.getBounds().left > left + 30);
        int middle = place.getBounds().top + place.getBounds().height() / 2;
        // The icon's colour is sampled at half the layer's height in from its new left edge; 5 px
        // right of the old left edge is now outside the layer and shows the red photo.
        assertEquals(ICON, photoPixel(place.getBounds().left + place.getBounds().height() / 2, middle));
        assertEquals(Color.RED, photoPixel(left + 5, middle));

        tapLayer(place, EditLocationActivity.class);
        click(R.id.submit_btn); // empty: nothing
        assertFalse(screen.get().isFinishing());
        type("外滩十八号");
        back("place-typed.png");
        assertEquals("外滩十八号", place.getItem().getGeoItem().text);

        tapLayer(place, EditLocationActivity.class);
        // The typed place joins as a third row after the coordinates row and the city row.
        assertEquals(3, rows().getCount());
        assertEquals("外滩十八号", row(2).getText());
        screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back("place-back.png");
        assertEquals("外滩十八号", place.getItem().getGeoItem().text);
    }

    @Test
    public void withoutAPositionThePlaceScreenWaitsFiveSecondsForAnAddress() throws Exception {
        open(null, 3);
        TemplateLayer place = layer(3, 1);
        tapLayer(place, EditLocationActivity.class);
        // With no fix seeded the list holds only the failure tip row.
        assertEquals(1, rows().getCount());
        assertEquals(screen.get().getString(R.string.tip_location_fail), row(0).getText());
        draw(screen.get().getWindow().getDecorView(), "place-fail.png");

        // Tapping the tip row starts a wait for an address behind a dialog.
        rows().performItemClick(null, 0, 0);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // At 4.9 s the dialog still shows and no toast has appeared; 0.2 s more crosses 5 s, the
        // dialog closes, the failure toast shows and the rows stay as they were.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(waiting.isShowing());
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(waiting.isShowing());
        assertEquals(screen.get().getString(R.string.tip_get_location_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().getCount());

        rows().performItemClick(null, 0, 0);
        waiting = ShadowDialog.getLatestDialog();
        // locate idles 2.1 s, inside the 5 s wait, and the arriving address closes the dialog and
        // fills the rows.
        locate(39.9042, 116.4074, "北京市"); // an address within the 5 s
        assertFalse(waiting.isShowing());
        assertEquals(2, rows().getCount());
        // 0.9042 × 60 = 54.25 and 0.4074 × 60 = 24.44, which give the whole minutes 54′ and 24′.
        assertEquals("39°54′N,116°24′E", row(0).getText());
        rows().performItemClick(null, 1, 1);
        back("place-found.png");
        assertEquals("北京市", place.getItem().getGeoItem().text);
    }

    @Test
    public void closingThePlaceScreenWhileItWaitsEndsTheWait() throws Exception {
        // The screen is built without a request intent, and only once the place history is loaded.
        idleUntil(() -> AppResourceManager.getInstance(null).getPlaceHistory().getRecords() != null);
        screen = Robolectric.buildActivity(EditLocationActivity.class).setup();
        rows().performItemClick(null, 0, 0);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        screen.pause().stop().destroy();
        assertFalse(waiting.isShowing());
        // 5.1 s passes the five-second limit; no toast means that destroying the screen ended the
        // pending wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theLocationHelperReportsTheLastFix() throws Exception {
        locate(31.2304, 121.4737, "上海市");
        LocationHelper helper = AppResourceManager.getInstance(null).getLocationProvider();
        // Compared with zero tolerance against the float forms of the seeded doubles, so the
        // helper must hold exactly those floats.
        assertEquals(31.2304f, helper.getLatitude(), 0f);
        assertEquals(121.4737f, helper.getLongitude(), 0f);
        assertEquals("上海市", helper.getAddress());
    }

    /**
     * The device finds itself at (latitude, longitude) in the city: its geocoder answers, its
     * location manager reports the fix, and LocationHelper hands both on 2 s later.
     */
    private static void locate(double latitude, double longitude, String city) throws Exception {
        // Reads the helper's private locationClient and that client's geocoder by reflection, so
        // that the geocoder's shadow answers every lookup with this one address.
        Object client = field(AppResourceManager.getInstance(null).getLocationProvider(), "locationClient");
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        shadowOf((Geocoder) field(client, "geocoder")).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The fix goes through the shadow of the app's location manager to its registered
        // listeners.
        shadowOf((LocationManager) IApplication.instance.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // 2.1 s of main-looper time covers the 2 s delay before the helper hands the fix on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Taps the layer on the page and opens the screen the editor starts for it. */
    private void tapLayer(TemplateLayer layer, Class<? extends Activity> type) {
        ViewPager pager = (ViewPager) mark.findViewById(R.id.vp_mark);
        // The layer's centre is tapped through the pager, with DOWN and UP 50 ms apart.
        int x = layer.getBounds().centerX(), y = layer.getBounds().centerY();
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The next request started for a result must name the expected screen before that screen
        // is built from it.
        sent = shadowOf(mark).getNextStartedActivityForResult();
        assertEquals(type.getName(), sent.intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, sent.intent).setup();
    }

    /** The screen's result goes back to the editor, the screen closes, the editor is drawn. */
    private void back(String png) throws Exception {
        assertTrue(screen.get().isFinishing());
        ShadowActivity shadow = shadowOf(screen.get());
        // Hands the screen's result code and intent to the editor as the reply to sent's request.
        shadowOf(mark).receiveResult(sent.intent, shadow.getResultCode(), shadow.getResultIntent());
        screen.pause().stop().destroy();
        // 300 ms lets the editor apply the result and redraw before the window is drawn to png and
        // kept in window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        window = draw(mark.getWindow().getDecorView(), png);
    }

    private void type(String text) {
        ((EditText) screen.get().findViewById(R.id.edit_input)).setText(text);
        click(R.id.submit_btn);
    }

    private void click(int id) {
        screen.get().findViewById(id).performClick();
    }

    private ListView rows() {
        return (ListView) screen.get().findViewById(R.id.lv_history);
    }

    private HistoryItem row(int position) {
        // The adapters of both screens hold HistoryItem entries, so row serves the text screen and
        // the place screen alike.
        return (HistoryItem) rows().getAdapter().getItem(position);
    }
}
