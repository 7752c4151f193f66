package com.zenrivo.imark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrivo.imark.edit.template.TemplateData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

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
