/*
 * Tests the home screen and its guide: first-run startup work and the delayed guide, the bottom
 * bar on later runs, the guide's pages and its result code 2004, the double back press that quits,
 * an album pick without a file path, and the settings icon's new-reply point. Each test builds its
 * own activities with Robolectric and moves main-looper time forward with idle to cross the
 * screen's delays.
 */
package com.zenrivo.imark.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.SearchRecentSuggestionsProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrivo.imark.AppResourceManager;
import com.zenrivo.imark.AppTest;
import com.zenrivo.imark.PreferenceSettings;
import com.zenrivo.imark.R;
import com.zenrivo.imark.edit.template.TemplateData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Advances the main looper's clock by ms and runs whatever falls due within that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstRunStartsServicesAndOpensTheGuideAfterOneAndAHalfSeconds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(AppResourceManager.getInstance(main).getTextHistory());
        assertNotNull(AppResourceManager.getInstance(main).getPlaceHistory());
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // Template loading finishes off the main thread; the wait ends when it reports success,
        // and its list then holds five entries.
        idleUntil(() -> TemplateData.instance().getInitState() == TemplateData.INITSUCCESS);
        assertEquals(TemplateData.INITSUCCESS, TemplateData.instance().getInitState());
        assertEquals(5, TemplateData.instance().getwClassisList().size());

        // The guide is not started by 1.4 s but is by 1.6 s, so it opens in between.
        idle(1400);
        assertNull(shadowOf(main).peekNextStartedActivity());
        idle(200);
        Intent guide = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // Opening the guide records that it has been shown.
        assertTrue(PreferenceSettings.getInstance().hasShowGuide());
    }

    @Test
    public void laterRunSlidesInTheBottomBar() {
        // Marking the guide as shown takes the later-run path, which slides in the bar instead of
        // opening the guide.
        PreferenceSettings.getInstance().setHasShowGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1400);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_bottom).getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_setting).getVisibility());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void guideEndsWith2004AndTheBarSlidesIn() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        idle(1600);
        // 1.6 s is past the moment the guide is started.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, guide.findViewById(R.id.btn_enter).getVisibility());
        // The click drawable marks the current page; on the last page the enter button shows and
        // the points hide.
        assertEquals(R.drawable.guide_point_click, drawableOf(guide.findViewById(R.id.img_point_1)));
        pager.setCurrentItem(1);
        assertEquals(R.drawable.guide_point_click, drawableOf(guide.findViewById(R.id.img_point_2)));
        assertEquals(R.drawable.guide_point, drawableOf(guide.findViewById(R.id.img_point_1)));
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_enter).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.ll_point).getVisibility());

        // The back key in the guide finishes it with 2004, as the buttons do.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());
        assertEquals(2004, shadowOf(guide).getResultCode());
        // Handing 2004 back hides img_360 at once, and the bar shows within 2.1 s.
        shadowOf(main).receiveResult(intent, 2004, null);
        assertEquals(View.GONE, main.findViewById(R.id.img_360).getVisibility());
        idle(2100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void closeAndEnterEndTheGuideToo() {
        for (int button : new int[] { R.id.btn_close, R.id.btn_enter }) {
            // The guide is built here without an intent, and each of the two buttons must finish
            // it with 2004.
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            guide.findViewById(button).performClick();
            assertTrue(guide.isFinishing());
            assertEquals(2004, shadowOf(guide).getResultCode());
        }
    }

    @Test
    public void secondBackWithinTwoSecondsFinishesEverything() throws Exception {
        PreferenceSettings.getInstance().setHasShowGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second activity and a posted notification show that quitting reaches beyond the home
        // screen.
        DefinitionActivity other = Robolectric.buildActivity(DefinitionActivity.class).setup().get();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new android.app.Notification());

        // The first press only shows the exit toast.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.text_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void backAfterTwoSecondsOnlyToastsAgain() throws Exception {
        PreferenceSettings.getInstance().setHasShowGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Sleeps real time rather than looper time, so the second press falls past the two-second
        // window; the toast is reset so the check sees a new one.
        Thread.sleep(2300);
        ShadowToast.reset();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.text_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anAlbumPhotoWithoutAFilePathOnlyTips() {
        // Registers a provider under the authority the picked URI uses; its query returns one row
        // whose only column is null.
        ContentProviderController.of(new SearchRecentSuggestionsProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor row = new MatrixCursor(projection);
                row.addRow(new Object[] { null }); // a gallery row without a _data path
                return row;
            }
        }).create("com.example.gallery");
        PreferenceSettings.getInstance().setHasShowGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_photo).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivity(); // the same request
        // The pick result points into that provider, so looking up the photo's path yields null.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/images/1")));
        assertEquals(main.getString(R.string.tip_photo_cannot_load), ShadowToast.getTextOfLatestToast());
        // No crop screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsIconShowsTheRedPointWhileAReplyIsNew() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView setting = (ImageView) controller.get().findViewById(R.id.img_setting);
        assertEquals(R.drawable.setting, drawableOf(setting));
        // The flag is read again on resume, so pausing and resuming swaps the icon.
        PreferenceSettings.getInstance().setNewReply(true);
        controller.pause().resume();
        assertEquals(R.drawable.setting_red_point, drawableOf(setting));
    }
}
