/*
 * Mutable holder for one template item: its box as left, top, right and bottom floats, an opacity,
 * an extension alignment, a type code, and optional text, image and geo payloads. Nothing here
 * checks that the payloads match the type or that right is at least left.
 */
package com.zenrivo.imark.edit.template;

/**
 * 包裹基本操作的结构体
 */
public class TPItemBase {

	protected int type;
	private float left;
	private float top;
	private float right;
	private float bottom;
	/**
	 * Starts as KTYPE_CENTER when nothing sets it.
	 */
	private int extendAlignType = TPAlignType.KTYPE_CENTER;
	/**
	 * 1.0f is fully opaque; the setter does not limit the range.
	 */
	private float alpha = 1.0f;
	/**
	 * The payloads start null, and the setters can set any number of them at once.
	 */
	private TPTextItem textItem;
	private TPImageItem imgItem;
	private TGeoItem geoItem;

	public TPItemBase() {

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getExtendAlignType() {
		return extendAlignType;
	}

	public void setExtendAlignType(int extendAlignType) {
		this.extendAlignType = extendAlignType;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public TPTextItem getTextItem() {
		return textItem;
	}

	public void setTextItem(TPTextItem textItem) {
		this.textItem = textItem;
	}

	public TPImageItem getImgItem() {
		return imgItem;
	}

	public void setImgItem(TPImageItem imgItem) {
		this.imgItem = imgItem;
	}

	public TGeoItem getGeoItem() {
		return geoItem;
	}

	public void setGeoItem(TGeoItem geoItem) {
		this.geoItem = geoItem;
	}

}
