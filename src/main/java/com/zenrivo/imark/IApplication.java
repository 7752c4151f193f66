package com.zenrivo.imark;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

/**
 * The application: holds the one instance, the live activities, the process-wide layout and lock
 * flags, and the image loader with its display options.
 */
public class IApplication extends Application {

	public static IApplication instance;

	public static ActivityList activityManager = new ActivityList();

	/** Set by MainActivity when little height is left under the square photo area. */
	public static boolean compactLayout = false;

	public static boolean fullScreen = false;

	/** The stored lock, loaded from PreferenceSettings.isLockV10() by MainActivity; locked until then. */
	public static boolean lockV10 = true;

	public static boolean lockV10Loaded = false;

	public static boolean pendingFlag = false;

	public static ImageLoader imageLoader;

	public static ImageConfig imageConfig;

	public DisplayImageOptions thumbnailOptions;

	public DisplayImageOptions previewOptions;

	private static boolean initialized = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initialize();
	}

	/**
	 * Starts the image loader and the app's resources (history caches, location). Runs once per
	 * process; later calls do nothing.
	 */
	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(instance).build());
		imageLoader = ImageLoader.getInstance();
		imageConfig = new ImageConfig();
		instance.thumbnailOptions = buildOptions(false);
		instance.previewOptions = buildOptions(true);
		AppResourceManager.getInstance(instance).initCaches();
	}

	private static DisplayImageOptions buildOptions(boolean onDisk) {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(onDisk).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static float pxToDp(float px) {
		return px / instance.getResources().getDisplayMetrics().density;
	}

	public static int dpToPx(float dp) {
		return (int) (dp * instance.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A folder for temporary files, made when missing. */
	public static String getCacheDirPath() {
		File dir = new File(instance.getCacheDir(), "temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public static AssetManager getAssetManager() {
		return instance.getAssets();
	}

	/** Part of the log file name: the app's version name. */
	public static String getLogFileTag() {
		try {
			return "_" + instance.getPackageManager().getPackageInfo(
					instance.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Display options of the shop's icons (downloaded from the shop, kept on disk). */
	public static class ImageConfig {
		public DisplayImageOptions themeIconOptions = buildOptions(true);
		public DisplayImageOptions downloadedIconOptions = buildOptions(true);
	}

	/** The live activities, so that all can be finished at once. */
	public static class ActivityList {
		private ArrayList<Activity> activities = new ArrayList<Activity>();

		public void addActivity(Activity activity) {
			activities.add(activity);
		}

		public void removeActivity(Activity activity) {
			activities.remove(activity);
		}

		public void finishAllActivities() {
			for (Activity activity : new ArrayList<Activity>(activities)) {
				activity.finish();
			}
			activities.clear();
		}
	}
}
