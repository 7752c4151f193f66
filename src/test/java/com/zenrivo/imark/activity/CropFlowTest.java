/*
 * Drives MainActivity's album and camera buttons through Robolectric, from the result request to
 * the crop screen and on to FilterActivity. tap clicks a button and checks the
 * startActivityForResult request code: 2003 for the album, 2001 for the camera. answer feeds a
 * result back and returns the screen the home screen then opened. The crop tests start CutActivity
 * from that intent, drag its crop view and read the frame that FilterActivity receives. Photos are
 * solid red bitmaps, so only their size and EXIF orientation matter.
 */
package com.zenrivo.imark.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.zenrivo.imark.AppTest;
import com.zenrivo.imark.R;
import com.zenrivo.imark.bean.PhotoDataS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album, camera and the crop screen, from the home screen's buttons to FilterActivity. */
public class CropFlowTest extends AppTest {

    private MainActivity home;

    @Before
    public void setUp() {
        // setup() takes a fresh home screen through create, start and resume before each test.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Writes a w x h photo. */
    private static void photo(OutputStream out, int w, int h, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Quality 90 only matters for JPEG; PNG is lossless and ignores it.
        bitmap.compress(format, 90, out);
        out.close();
    }

    private File photo(String name, int w, int h) throws Exception {
        File file = new File(home.getCacheDir(), name);
        photo(new FileOutputStream(file), w, h, Bitmap.CompressFormat.PNG);
        return file;
    }

    /** Taps a home screen button; returns its request, checked for the code. */
    private Intent tap(int button, int requestCode) {
        home.findViewById(button).performClick();
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // Robolectric records the start in both queues; draining the plain one here keeps answer's
        // getNextStartedActivity from returning this request instead of the screen opened by the
        // result.
        shadowOf(home).getNextStartedActivity(); // the same request
        return request.intent;
    }

    /** Sends the result back to the home screen; returns the screen it opened, or null. */
    private Intent answer(Intent request, int resultCode, Intent data) {
        // receiveResult matches the request intent and delivers the result to the home screen's
        // onActivityResult.
        shadowOf(home).receiveResult(request, resultCode, data);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void albumContentUriOpensCrop() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A MediaStore row with a 40 x 30 PNG written to it makes the album's answer a content
        // URI, not a file URI.
        Uri uri = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        photo(home.getContentResolver().openOutputStream(uri), 40, 30, Bitmap.CompressFormat.PNG);

        Intent request = tap(R.id.ll_photo, 2003);
        // The album request wraps an ACTION_GET_CONTENT intent for any image in its EXTRA_INTENT
        // extra.
        Intent pick = request.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Intent cut = answer(request, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
        // Whatever path the crop screen is given must decode to the 40-pixel-wide photo behind the
        // content URI.
        assertEquals(40, BitmapFactory.decodeFile(cut.getStringExtra("photo_path")).getWidth());
    }

    @Test
    public void albumFileUriOpensCropAndNoImageOnlyTips() throws Exception {
        File file = photo("b.png", 40, 30);
        Intent cut = answer(tap(R.id.ll_photo, 2003), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A file URI is passed on as its own path.
        assertEquals(file.getPath(), cut.getStringExtra("photo_path"));

        File text = new File(home.getCacheDir(), "text.png"); // not empty, but no image
        FileOutputStream out = new FileOutputStream(text);
        out.write("no image".getBytes());
        out.close();
        cut = answer(tap(R.id.ll_photo, 2003), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // Bytes that don't decode still open CutActivity, which finishes itself and shows the
        // cannot-load tip.
        assertTrue(Robolectric.buildActivity(CutActivity.class, cut).setup().get().isFinishing());
        assertEquals(home.getString(R.string.tip_photo_cannot_load), ShadowToast.getTextOfLatestToast());
        // Resetting means the next check can only pass on a new toast, not on this one.
        ShadowToast.reset();

        File empty = new File(home.getCacheDir(), "empty.png");
        empty.createNewFile();
        // A zero-length file is turned away by the home screen itself: no screen opens, only the
        // tip.
        assertNull(answer(tap(R.id.ll_photo, 2003), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty))));
        assertEquals(home.getString(R.string.tip_photo_cannot_load), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the camera button; the media scanner the camera's file URI goes through keeps it a file URI. */
    private Intent tapCamera() {
        // A provider registered under MediaStore.AUTHORITY answers every call() with a file URI
        // for the path it is given.
        ContentProviderController.of(new SearchRecentSuggestionsProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return out;
            }
        }).create(MediaStore.AUTHORITY);
        return tap(R.id.ll_camera, 2001);
    }

    @Test
    public void cameraPhotoOpensCropUpright() throws Exception {
        Intent request = tapCamera();
        // The camera request is ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT URI, whose file the test
        // writes as a camera would.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        String path = ((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // the camera stores a 60 x 40 photo turned, and says so in EXIF
        photo(new FileOutputStream(path), 60, 40, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();

        // A camera result carries no data; the home screen reads the file it named.
        Intent cut = answer(request, Activity.RESULT_OK, null);
        assertEquals(path, cut.getStringExtra("photo_path"));
        // BitmapFactory ignores EXIF, so reading 40 x 60 from the same path shows the photo's
        // pixels were turned and written back upright.
        Bitmap upright = BitmapFactory.decodeFile(path);
        assertEquals(40, upright.getWidth());
        assertEquals(60, upright.getHeight());
    }

    @Test
    public void cameraCancelOrNoPhotoOpensNothing() throws Exception {
        // the camera wrote nothing into the file the app named
        assertNull(answer(tapCamera(), Activity.RESULT_OK, null));

        // Here a photo is written, but the result is RESULT_CANCELED, which must open nothing as
        // well.
        Intent request = tapCamera();
        photo(new FileOutputStream(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 60, 40,
                Bitmap.CompressFormat.JPEG);
        assertNull(answer(request, Activity.RESULT_CANCELED, null));
    }

    /** Opens the crop screen with a 1600 x 1200 photo from the album, as the home screen does. */
    private CutActivity crop() throws Exception {
        // A 1600 x 1200 photo gives a 1200-square frame, narrower than the photo, so it can move
        // sideways but not up or down.
        File file = photo("c.png", 1600, 1200);
        Intent cut = answer(tap(R.id.ll_photo, 2003), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, cut).setup().get();
        // Runs the work the new activity posted on the main looper, so the crop view is laid out
        // before any drag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void drag(View view, float dx, float dy) {
        // One DOWN, MOVE and UP sequence starting at the view's centre; all three share time t.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Next hands FilterActivity the photo and the frame, in the photo's own pixels. */
    private PhotoDataS next(CutActivity activity) {
        // Clicking Next starts FilterActivity with the photo and frame packed in a serializable
        // extra.
        activity.getWindow().getDecorView().findViewById(R.id.menu_text_id).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        return (PhotoDataS) filter.getSerializableExtra("edit_photo_data");
    }

    @Test
    public void cropMovedFrameGoesToFilter() throws Exception {
        CutActivity activity = crop();
        View view = activity.findViewById(R.id.crop_view);
        // shown 320 wide: 1 px on screen is 5 of the photo; the frame starts centered, 1200 square
        drag(view, -20, 7);
        PhotoDataS data = next(activity);
        assertTrue(data.getPhotoPath().endsWith("c.png"));
        assertEquals(100, data.rectLeft, 0.5f);
        assertEquals(0, data.rectTop, 0.5f);
        assertEquals(1300, data.rectRight, 0.5f);
        assertEquals(1200, data.rectBottom, 0.5f);

        // The Up button finishes the crop screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropFrameStaysInsidePhoto() throws Exception {
        CutActivity activity = crop();
        View view = activity.findViewById(R.id.crop_view);
        // A 500 px drag, 2500 photo px, is clamped: the frame stops at the right edge, 400 to
        // 1600, and at the bottom, 1200.
        drag(view, 500, 500);
        PhotoDataS data = next(activity);
        assertEquals(400, data.rectLeft, 0.5f);
        assertEquals(1600, data.rectRight, 0.5f);
        assertEquals(1200, data.rectBottom, 0.5f);
        // Dragging back as far pins the frame at the left and top edges: 0 to 1200.
        drag(view, -500, -500);
        data = next(activity);
        assertEquals(0, data.rectLeft, 0.5f);
        assertEquals(0, data.rectTop, 0.5f);
        assertEquals(1200, data.rectRight, 0.5f);
    }
}
