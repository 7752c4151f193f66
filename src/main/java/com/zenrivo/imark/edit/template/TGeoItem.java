package com.zenrivo.imark.edit.template;

/**
 * A place item: the place text, its kind (0 meal, 1 shooting place, 3 place now), its maximum
 * length and its font height as a share of the picture.
 */
public class TGeoItem {

	public String text;
	private int geoType;
	private int maxLength = -1;
	private float fontHeight;
	private boolean needDraw = false;

	public int getGeoType() {
		return geoType;
	}

	public void setGeoType(int geoType) {
		this.geoType = geoType;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public float getFontHeight() {
		return fontHeight;
	}

	public void setFontHeight(float fontHeight) {
		this.fontHeight = fontHeight;
	}

	public boolean isNeedDraw() {
		return needDraw;
	}

	public void setNeedDraw(boolean needDraw) {
		this.needDraw = needDraw;
	}
}
