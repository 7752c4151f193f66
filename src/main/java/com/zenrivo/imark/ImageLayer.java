/*
 * Loads a template image item into the layer bitmap at x by y pixels, either from a file or from
 * the app's assets.
 */
package com.zenrivo.imark;

import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片图层
 */
public class ImageLayer extends TemplateLayer {
	private String path;

	public ImageLayer(float x, float y, float width, float height, Rect bounds) {
		super(x, y, width, height, bounds);
	}

	public ImageLayer(float x, float y, float width, float height, Rect bounds, String path) {
		super(x, y, width, height, bounds);
		this.path = path;
	}

	@Override
	public void render() {
		rendered = true;
		if (bitmap != null)
			bitmap.recycle();
		try {
			// When a prefix is given and the item path lacks it, the prefix is prepended (unless
			// it is "__mytp_") and saved back to the item, so a second render doesn't prefix
			// again; e.g. "tp/" and "a.png" give "tp/a.png". Paths containing the package name are
			// read as files, all others as assets.
			if (path != null) {
				String imgPath = item.getImgItem().getPath();
				if (!imgPath.contains(path)) {
					if (path.compareTo("__mytp_") != 0) {
						String imgfullPath = String.format("%s%s", path, imgPath);
						item.getImgItem().setPath(imgfullPath);
						imgPath = imgfullPath;
					}
				}

				if (imgPath.contains("com.zenrivo.imark")) {
					bitmap = BitmapUtil.decodeFile(item.getImgItem().getPath(), (int) x, (int) y);
				} else {
					InputStream is;
					is = IApplication.getAssetManager().open(imgPath);
					bitmap = BitmapUtil.decodeStream(is, (int) x, (int) y);
				}
			} else {
				bitmap = BitmapUtil.decodeFile(item.getImgItem().getPath(), (int) x, (int) y);
			}

			bitmap = BitmapUtil.scaleBitmap(bitmap, (int) x, (int) y);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
