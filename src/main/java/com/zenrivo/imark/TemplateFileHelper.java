/*
 * Provides static file helpers for the app: they resolve and create working folders on external
 * storage or, when it is unmounted, in app-private storage, copy and delete files, decode bitmaps,
 * write log files and unpack template archives into the private template folder. Some path getters
 * cache their first result in static fields. Others recompute storageDir on every call, so that
 * shared field holds whichever base directory was chosen last.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class TemplateFileHelper {
	/**
	 * 通用的应用目录名称
	 */
	public static final String APP_DIR = "/YinJi";
	private static final String TAG = "fileutil";
	public static File rootDir = null;
	/**
	 * Every getter below that picks a base directory overwrites this field, so its value can
	 * change between any two calls.
	 */
	public static File storageDir = null;
	public static String cameraPhotoPath = null;
	public static Comparator<String> pinyinComparator = null;
	public static String customPhotoPath = null;
	public static String templatePath = null;

	/**
	 * Returns the absolute paths of the children that match filter, sorted with getPathComparator;
	 * when listFiles returns null, the result is an empty list.
	 */
	public static ArrayList<String> listFilePaths(File dir, FileFilter filter) {
		ArrayList<String> results = new ArrayList<String>();
		File[] children = dir.listFiles(filter);
		if (children != null) {
			for (File child : children)
				results.add(child.getAbsolutePath());
			if (results != null && results.size() > 1) {
				Collections.sort(results, getPathComparator());
			}
			return results;
		}
		return results;
	}

	/**
	 * Lazily builds one shared comparator that orders by Chinese-locale collation in reverse,
	 * because it compares path2 against path1. If path a collates before path b, the sorted result
	 * is b, then a.
	 */
	public static Comparator<String> getPathComparator() {
		if (pinyinComparator == null) {
			pinyinComparator = new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return compareStrings(lhs, rhs);
				}
				public int compareStrings(String path1, String path2) {
					return Collator.getInstance(Locale.CHINA).compare(path2,
							path1);
				}
			};
		}
		return pinyinComparator;
	}

	public static Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap decodeBitmapWithOptions(String path,
			BitmapFactory.Options opts) {
		Log.d(TAG, "called getPhotoFile Bitmap --\ufffd\ufffd path = " + path);
		return BitmapFactory.decodeFile(path, opts);
	}

	public static String getWatermarkDir(Context context) {

		// When external storage is unmounted, the app files dir becomes the base; the watermark
		// and graffitiimg levels are then created one at a time, giving
		// <base>/watermark/graffitiimg.
		storageDir = getExternalStorageDir(context);
		if (storageDir == null || !storageDir.exists())
			storageDir = context.getFilesDir();

		String strdir = storageDir.getPath();
		File filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		strdir = strdir + "/watermark";
		filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}

		strdir = strdir + "/graffitiimg";
		filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		return filedir.getPath();
	}

	public static String getCameraPhotoPath() {
		// The path is built on the first call and cached. Later calls return it without checking
		// that the folder still exists.
		if (cameraPhotoPath == null) {
			String camera = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
					.getPath();
			// Example: a public DCIM path of /sdcard/DCIM lacks "Camera" and becomes
			// /sdcard/DCIM/Camera. If mkdirs cannot create that folder, it becomes
			// /sdcard2/DCIM/Camera and creation is tried again.
			if (!camera.contains("Camera"))
				camera += "/Camera";
			File dir = new File(camera);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (!dir.exists()) {
				camera = camera.replace("sdcard", "sdcard2");
			}
			dir = new File(camera);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Log.e("cameraPhotoPath", camera);
			cameraPhotoPath = camera;
		}
		return cameraPhotoPath;
	}

	public static String getYinJiDir(Context context) {
		// The YinJi folder sits inside the camera folder from getCameraPhotoPath and is created if
		// missing.
		String dir = TemplateFileHelper.getCameraPhotoPath() + "/YinJi";
		File dirdir = new File(dir);
		if (!dirdir.exists()) {
			dirdir.mkdirs();
		}
		return dirdir.getPath();
	}

	public static String getThumbDir(Context context) {

		// Uses the same base choice as getWatermarkDir and gives <base>/android/thumb.
		storageDir = getExternalStorageDir(context);
		if (storageDir == null || !storageDir.exists())
			storageDir = context.getFilesDir();

		String strdir = storageDir.getPath();
		File filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		strdir = strdir + "/android";
		filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}

		strdir = strdir + "/thumb";
		filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		return filedir.getPath();
	}

	public static String getTempPhotoDir(Context context) {

		// Uses the same base choice and gives <base>/android/temp/photo, with each level created
		// separately.
		storageDir = getExternalStorageDir(context);
		if (storageDir == null || !storageDir.exists())
			storageDir = context.getFilesDir();

		String strdir = storageDir.getPath();
		File filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		strdir = strdir + "/android";
		filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}

		strdir = strdir + "/temp";
		filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}

		strdir = strdir + "/photo";
		filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		return filedir.getPath();

	}

	public static void clearDirectory(File dir) {
		// Deletes the direct children of dir in getPathComparator order. File.delete does not
		// remove a non-empty subfolder; deleteRecursively below does.
		ArrayList<String> results = new ArrayList<String>();
		File[] children = dir.listFiles();
		for (File child : children)
			results.add(child.getAbsolutePath());
		if (results != null && results.size() > 1) {
			Collections.sort(results, getPathComparator());
		}
		for (String path : results) {
			new File(path).delete();
		}
	}

	public static boolean deleteFile(String path) {
		// Returns false both when nothing exists at path and when the delete fails.
		File file = new File(path);
		if (!file.exists())
			return false;
		else
			return file.delete();
	}

	public static byte[] readAllBytes(InputStream source) throws IOException {
		// Reads in 1024-byte chunks until a read returns 0 or -1. The source stream is left open
		// for the caller.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (true) {
			int result = source.read(buffer, 0, 1024);
			if (result <= 0) {
				break;
			}

			stream.write(buffer, 0, result);
		}
		byte[] data = stream.toByteArray();
		stream.close();
		return data;
	}

	public static InputStream openInputStream(String path)
			throws FileNotFoundException {
		return new FileInputStream(new File(path));
	}

	/**
	 * Streams are closed also when the copy loop fails midway.
	 */
	public static boolean copyFile(String oldPath, File dst) {

		// Returns false, after logging, if either file cannot be opened or the copy fails;
		// FileOutputStream creates or truncates dst.
		try {
			int byteread = 0; // 读取的字节数

			InputStream in = new FileInputStream(oldPath);
			FileOutputStream fs = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[1024];
				while ((byteread = in.read(buffer)) > 0) {
					fs.write(buffer, 0, byteread);
				}
			} finally {
				in.close();
				fs.close();
			}

		} catch (Exception e) {
			Log.e(TAG, "copy " + oldPath + " file to" + dst.getPath()
					+ " isfaile");
			e.printStackTrace();
			return false;

		}
		return true;
	}

	public static boolean writeStreamToFile(InputStream io, File dst) {
		// Once dst is open, io is closed whether or not the copy succeeds; true means every byte
		// was copied.
		try {
			int byteread = 0; // 读取的字节数

			FileOutputStream fs = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[1024];
				while ((byteread = io.read(buffer)) > 0) {
					fs.write(buffer, 0, byteread);
				}
			} finally {
				io.close();
				fs.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static File getExternalStorageDir(Context context) {

		String state = Environment.getExternalStorageState();
		File sdcardDir = null;
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			sdcardDir = Environment.getExternalStorageDirectory();
		}
		return sdcardDir;
	}

	public static boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	public static boolean isPngFile(String path) {
		// Matches only the exact suffixes .png and .PNG, so ".Png" and a null path both give
		// false.
		if (path != null) {
			if (path.endsWith(".png")) {
				return true;
			} else if (path.endsWith(".PNG")) {
				return true;
			}
		}
		return false;

	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static boolean childExists(String path, String file) {
		return new File(path, file).exists();
	}

	public static boolean isEmptyFile(String path) {
		// File.length is 0 for a path that does not exist, so a missing file also counts as empty.
		return new File(path).length() == 0;
	}

	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static void scanMediaFile(Context context, String path) {
		// Asks the media scanner to index path; the completion callback ignores the result.
		MediaScannerConnection.scanFile(context, new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/**
	 * 写日志文件到sd
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean writeLogFile(String str, String filename) {
		storageDir = getExternalStorageDir(IApplication.instance);

		if (storageDir == null || !storageDir.exists())
			storageDir = IApplication.instance.getFilesDir();

		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		String str_crash = storageDir.getPath() + "/" + "android" + "/" + "bug";

		File file_crash = new File(str_crash);
		if (!file_crash.exists()) {
			file_crash.mkdir();
		}
		// The time part uses 12-hour hours and whole seconds, so two logs with the same filename
		// written within the same second get the same name.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日hh时mm分ss");
		Date date = new Date(System.currentTimeMillis());
		String dataString = format.format(date);
		File file = new File(storageDir.getPath() + "/" + "android" + "/"
				+ "bug" + "/" + filename + IApplication.getLogFileTag() + "_" + dataString
				+ ".txt");
		Log.e("tofile", "tofile" + file.getPath());

		// The earlier mkdir creates only the last level and fails when the android folder is
		// missing; this mkdirs creates the whole chain.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new StringReader(str));
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			try {
				char[] buffer = new char[1024];
				int n = 0;
				// Copies the string in 1024-char blocks; any IOException gives false, and the
				// outer finally closes the reader.
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
				writer.flush();
				reader.close();
			} finally {
				writer.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isConfigured() {
		return PreferenceSettings.getInstance().isLockV10();
	}

	public static void clearPendingFlag() {
		IApplication.pendingFlag = false;
	}

	public static Uri saveBitmapToTemp(Context context, Bitmap bitmap) {
		FileOutputStream fileOutputStream;
		Uri path = null;
		// Writes bitmap as PNG to <base>/android/temp/印迹.png and returns its Uri. An existing
		// non-empty file there is reused and the new bitmap is not written. The bitmap is recycled
		// on both paths, so the caller must not draw it afterwards; an I/O failure returns null.
		storageDir = getExternalStorageDir(context);
		if (storageDir == null || !storageDir.exists())
			storageDir = context.getFilesDir();

		String strdir = storageDir.getPath();
		File filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		strdir = strdir + "/android";
		filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}

		strdir = strdir + "/temp";
		filedir = new File(strdir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}

		try {
			String file = strdir + "/" + "印迹" + ".png";

			if (new File(file).exists() && !isEmptyFile(file)) {
				bitmap.recycle();
				return ImageUriHelper.getFileUri(file);
			}

			fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
			bitmap.recycle();
			path = ImageUriHelper.getFileUri(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	public static boolean installTemplate(String filepath) {
		// The target folder is created first. Any exception, including an entry that would land
		// outside the folder, gives false.
		boolean isok = true;
		try {
			String tDir = getTemplateDir();
			File dir = new File(tDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			unzipFile(new File(filepath), tDir);
		} catch (Exception e) {
			isok = false;
		}
		return isok;
	}

	public final static String getTemplateDir() {
		// The trailing slash matters because unzipFile joins directory entry names to this path by
		// plain string concatenation.
		return IApplication.instance.getFilesDir().getAbsolutePath() + "/template/";
	}

	@SuppressWarnings("unchecked")
	public static int unzipFile(File zipfile, String folder) throws ZipException,
			IOException {
		// Directory entries have their whole name re-decoded and are checked against folder before
		// mkdir; file entries go through buildEntryFile. A failed check closes the archive and
		// throws ZipException, and entries already written stay on disk. 0 is returned whenever no
		// exception is thrown.
		ZipFile zfile = new ZipFile(zipfile);
		Enumeration zList = zfile.entries();
		ZipEntry ze = null;
		byte[] buf = new byte[1024];
		while (zList.hasMoreElements()) {
			ze = (ZipEntry) zList.nextElement();
			if (ze.isDirectory()) {
				Log.d("upZipFile", "ze.getName() = " + ze.getName());
				String dirstr = folder + ze.getName();
				dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
				Log.d("upZipFile", "str = " + dirstr);
				File f = new File(dirstr);
				if (!isInsideFolder(folder, f)) {
					zfile.close();
					throw new ZipException("Entry outside target folder: " + ze.getName());
				}
				// mkdir makes one level only, but file entries still get their parent folders
				// through buildEntryFile.
				f.mkdir();
				continue;
			}
			File entryFile = buildEntryFile(folder, ze.getName());
			if (entryFile == null) {
				zfile.close();
				throw new ZipException("Entry outside target folder: " + ze.getName());
			}
			OutputStream os = new BufferedOutputStream(new FileOutputStream(
					entryFile));
			InputStream is = new BufferedInputStream(
					zfile.getInputStream(ze));
			int readLen = 0;
			try {
				while ((readLen = is.read(buf, 0, 1024)) != -1) {
					os.write(buf, 0, readLen);
				}
			} catch (IOException e) {
				// A read error closes the archive before it is rethrown; the finally closes both
				// entry streams either way.
				zfile.close();
				throw e;
			} finally {
				is.close();
				os.close();
			}
		}
		zfile.close();
		return 0;
	}

	public static String getCustomPhotoDir(Context context) {
		// Built once, always under app-private files/custom_ph, and cached for later calls.
		if (customPhotoPath == null) {

			storageDir = context.getFilesDir();

			String strdir = storageDir.getPath();

			String custom_p = strdir + "/custom_ph";
			File dir_p = new File(custom_p);
			if (!dir_p.exists()) {
				dir_p.mkdirs();
			}
			customPhotoPath = dir_p.getPath();
		}
		return customPhotoPath;
	}

	public static String getTemplateRoot(Context context) {
		// Gives files/template without creating it and, unlike getTemplateDir, without a trailing
		// slash.
		if (templatePath == null) {
			storageDir = context.getFilesDir();

			String strdir = storageDir.getPath();
			templatePath = strdir + "/template";
		}
		return templatePath;
	}

	/**
	 * Maps a zip entry name to a file under folder, re-decoding each segment from ISO-8859-1 bytes
	 * as GB2312 so Chinese names read as GB2312 land correctly. Returns null when the result would
	 * escape folder. A name with no "/" gives a file directly inside folder.
	 */
	private static File buildEntryFile(String folder, String name) {
		File file;
		String[] dirs = name.split("/");
		file = new File(folder);
		if (dirs.length > 0) {
			// Every segment but the last is a folder. The folder chain is checked before mkdirs so
			// nothing is created outside folder, and the full file path is checked again. Example:
			// "a/../../x" resolves its folder chain to the parent of folder and returns null.
			for (int i = 0; i < dirs.length - 1; i++) {
				String str = dirs[i];
				try {
					str = new String(str.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				file = new File(file, str);
			}
			if (!isInsideFolder(folder, file))
				return null;
			if (!file.exists())
				file.mkdirs();
			String str = dirs[dirs.length - 1];
			try {
				str = new String(str.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
			}
			file = new File(file, str);
			if (!isInsideFolder(folder, file))
				return null;
		}
		return file;
	}

	private static boolean isInsideFolder(String folder, File file) {
		// Canonical paths resolve ".." and symbolic links. The base gets a separator so that a
		// sibling such as /data/template2 does not count as inside /data/template. An IOException
		// counts as outside.
		try {
			String base = new File(folder).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public static String getWatermarkDownloadDir(String superDir) {
		// Points at Download/watermarkdown on external storage; getWatermarkZipPath below adds
		// <fileName>.zip in the same folder.
		return Environment.getExternalStorageDirectory()
				+ "/Download/watermarkdown";
	}

	public static String getWatermarkZipPath(String fileName) {
		return Environment.getExternalStorageDirectory()
				+ "/Download/watermarkdown/" + fileName + ".zip";
	}

	public static void deleteFilePath(String path) {
		File zip = new File(path);
		zip.delete();
	}

	public static void deleteRecursively(File file) {
		// Deletes children depth-first before the folder itself, since File.delete fails on a
		// non-empty folder. A path that is neither a file nor a folder, such as a missing one, is
		// left alone.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] tmp = file.listFiles();
			if (tmp != null && tmp.length != 0) {
				for (File f : tmp) {
					deleteRecursively(f);
				}
				file.delete();
			} else {
				file.delete();
			}
		}
	}

}
