package com.zenrivo.imark;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sampled decoding, scaling, and turning photo URIs and camera files into paths ready for cropping.
 */
public class BitmapUtil {

	/**
	 * The largest power of two that still leaves the image at least w x h.
	 */
	static int sampleSize(BitmapFactory.Options bounds, int w, int h) {
		int sample = 1;
		while (w > 0 && h > 0 && bounds.outWidth / (sample * 2) >= w
				&& bounds.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		return sample;
	}

	/** Decodes the file sampled down to about w x h; null when it is not an image. */
	public static Bitmap decodeFile(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeStream(InputStream in, int w, int h) throws IOException {
		byte[] data = TemplateFileHelper.readAllBytes(in);
		in.close();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap decodeResource(Resources res, int id, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, id, options);
	}

	/**
	 * Returns a w x h bitmap. A new bitmap replaces the given one, which is recycled; one already
	 * of that size is returned as it is.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
		if (bitmap == null || w <= 0 || h <= 0
				|| (bitmap.getWidth() == w && bitmap.getHeight() == h)) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * A content URI gives the path in MediaStore's data column, a file URI its own path; anything
	 * else gives null.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Readies the camera's file for the crop screen: a photo the camera stored turned (EXIF
	 * orientation) is written back upright, so its pixels match what the user saw. A file that is
	 * no image (the camera wrote nothing into the file named for it) throws.
	 */
	public static void processCapturedPhoto(String path) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0) {
			throw new IOException("not an image: " + path);
		}
		int orientation = new ExifInterface(path).getAttributeInt(
				ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
				: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		if (degrees == 0) {
			return;
		}
		Bitmap photo = BitmapFactory.decodeFile(path);
		if (photo == null) {
			throw new IOException("not an image: " + path);
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap upright = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
		photo.recycle();
		FileOutputStream out = new FileOutputStream(path);
		upright.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		upright.recycle();
	}
}
