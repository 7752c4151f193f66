package com.zenrivo.imark;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrivo.imark.activity.MarkActivity;
import com.zenrivo.imark.bean.PhotoDataS;
import com.zenrivo.imark.edit.template.TemplateData;
import com.zenrivo.imark.utilf.GPUImageFilterTools;
import com.zenrivo.imark.widget.HorizontalListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Robolectric gives each test a new Application but keeps the app's
 * static singletons from the test before, so each test first puts them back as a new process has
 * them, then starts the application's services again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The editor a test opened. */
    protected MarkActivity mark;

    /** The window as the test last drew it. */
    protected Bitmap window;

    @Before
    public void freshProcess() throws Exception {
        IApplication app = IApplication.instance;
        ImageLoader.getInstance().destroy();
        IApplication.activityManager = new IApplication.ActivityList();
        IApplication.compactLayout = false;
        IApplication.fullScreen = false;
        IApplication.lockV10 = true;
        IApplication.lockV10Loaded = false;
        IApplication.pendingFlag = false;
        AppResourceManager.coordinates = null;
        AppResourceManager.city = null;
        TemplateFileHelper.cameraPhotoPath = null;
        TemplateFileHelper.customPhotoPath = null;
        TemplateFileHelper.templatePath = null;
        for (Class<?> type : new Class<?>[] { TemplatePageLoader.class, ShopPreferences.class,
                ShareAppProvider.class, NotificationHelper.class, AppResourceManager.class,
                TemplateDbHelper.class, ShopDownloadManager.class }) {
            set(type, "instance", null);
        }
        set(ShareAppProvider.class, "cachedShareApps", null);
        set(TemplateData.class, "wTemplateData", null);
        set(TemplateData.class, "KTMPL_FILEFOLER", app.getFilesDir().getAbsolutePath() + "/template/");
        set(PhotoCaptureHelper.class, "cachedStorageDir", null);
        set(PhotoCaptureHelper.class, "photoFileName", null);
        set(MainHandler.class, "mainHandler", null);
        Constructor<PreferenceSettings> settings = PreferenceSettings.class.getDeclaredConstructor();
        settings.setAccessible(true);
        set(PreferenceSettings.class, "INSTANCE", settings.newInstance());
        // a phone's storage is mounted: the location service starts only then
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        set(IApplication.class, "initialized", false);
        IApplication.initialize();
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time. */
    protected static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** Draws the view (a window's decor view: what the screen shows) to target/png; returns its pixels. */
    protected static Bitmap draw(View view, String png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File("target", png));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return bitmap;
    }

    /** The drawn window's colour at (x, y) of the view. */
    protected int pixel(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return window.getPixel(at[0] + x, at[1] + y);
    }

    /** The drawn window's colour at (x, y) of the photo: the editor's photo square. */
    protected int photoPixel(int x, int y) {
        return pixel(mark.findViewById(R.id.rl_img), x, y);
    }

    /** An 800 x 400 photo, a red square left of a blue one, cropped to the red one, with the filter. */
    protected static PhotoDataS photo(GPUImageFilterTools.FilterType filter) throws Exception {
        Bitmap b = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        c.clipRect(400, 0, 800, 400);
        c.drawColor(Color.BLUE);
        File f = new File(IApplication.instance.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PhotoDataS data = new PhotoDataS();
        data.setPhotoPath(f.getAbsolutePath());
        data.rectRight = 400;
        data.rectBottom = 400;
        data.setFilterType(filter);
        data.setFilterAlpha(100);
        return data;
    }

    /** The intent FilterActivity opens the editor with (and is opened with). */
    protected static Intent intent(PhotoDataS data) {
        Intent intent = new Intent(IApplication.instance, MarkActivity.class);
        intent.putExtra("edit_photo_data", data);
        return intent;
    }

    /**
     * Opens the editor as the templates are read (MainActivity starts that; a second editor finds
     * them read) and waits for its lists.
     */
    protected void open(Intent intent) throws Exception {
        TemplateData.instance().startInit(1);
        mark = Robolectric.buildActivity(MarkActivity.class, intent).setup().get();
        HorizontalListView strip = (HorizontalListView) mark.findViewById(R.id.lv_mark);
        idleUntil(() -> strip.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Opens the editor on photo(filter), takes the guide of the first visit off the started list
     * and shows the page's template once the text and place histories are read.
     */
    protected void open(GPUImageFilterTools.FilterType filter, int page) throws Exception {
        open(intent(photo(filter)));
        shadowOf(mark).getNextStartedActivity(); // the guide
        ((ViewPager) mark.findViewById(R.id.vp_mark)).setCurrentItem(page, false);
        idleUntil(() -> TemplatePageLoader.getInstance(0).currentPage == page);
        idleUntil(() -> AppResourceManager.getInstance(null).getTextHistory().getRecords() != null
                && AppResourceManager.getInstance(null).getPlaceHistory().getRecords() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The child's layer of the page's template. */
    protected static TemplateLayer layer(int page, int child) {
        return TemplateData.instance().templateList().get(page).getLayerData().getChildren().get(child);
    }

    /** Installs the package's activities, each taking ACTION_SEND of the type. */
    protected static void install(String type, String pkg, String... activities) throws Exception {
        ShadowPackageManager pm = shadowOf(IApplication.instance.getPackageManager());
        for (String activity : activities) {
            ComponentName component = new ComponentName(pkg, activity);
            pm.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType(type);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    /** The resource an image view's drawable was made from. */
    protected static int drawableOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Sets a static field, final ones included. */
    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        if (Modifier.isFinal(field.getModifiers())) {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
        } else {
            field.set(null, value);
        }
    }
}
