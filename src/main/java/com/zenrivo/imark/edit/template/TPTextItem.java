/*
 * Mutable settings for one text element: font id and height, orientation, content, length limits,
 * line orientation, spacing, a colour string, bold, editable and draw flags. By default text is
 * horizontal, editable, not bold and not marked for drawing, with maxLength at -1 and minLength at
 * 0.
 */
package com.zenrivo.imark.edit.template;

public class TPTextItem {

	private int font;
	private float fontheight;
	/**
	 * Defaults to KORIEN_HORIZON from the nested TextOrientation codes.
	 */
	private int textOrientation = TextOrientation.KORIEN_HORIZON;
	private String text; // 文本内容
	/**
	 * The setters do not check that the maximum stays at or above minLength.
	 */
	private int maxLength = -1;
	private int minLength = 0;
	private int lineOrientation = 0;
	private float space = 0;
	private boolean eidtable = true;
	private boolean bold = false;
	private boolean needDraw = false;
	/**
	 * The colour is kept as a string, and its format is not checked here.
	 */
	private String color;

	public TPTextItem() {

	}

	public int getFont() {
		return font;
	}

	public void setFont(int font) {
		this.font = font;
	}

	public float getFontheight() {
		return fontheight;
	}

	public void setFontheight(float fontheight) {
		this.fontheight = fontheight;
	}

	public int getTextOrientation() {
		return textOrientation;
	}

	public void setTextOrientation(int textOrientation) {
		this.textOrientation = textOrientation;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public float getSpace() {
		return space;
	}

	public void setSpace(float space) {
		this.space = space;
	}

	public boolean isEidtable() {
		return eidtable;
	}

	public void setEidtable(boolean eidtable) {
		this.eidtable = eidtable;
	}

	public boolean isNeedDraw() {
		return needDraw;
	}

	public void setNeedDraw(boolean needDraw) {
		this.needDraw = needDraw;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public int getLineOrientation() {
		return lineOrientation;
	}

	public void setLineOrientation(int lineOrientation) {
		this.lineOrientation = lineOrientation;
	}

	/**
	 * An inner class that holds only compile-time constants, so they can be read as
	 * TextOrientation.KORIEN_HORIZON without any instance.
	 */
	public class TextOrientation {
		public final static int KORIEN_HORIZON = 1;
		public final static int KORIEN_VERTICAL = 2;
	}
}
