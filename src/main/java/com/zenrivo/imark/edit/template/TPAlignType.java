/*
 * Integer codes for how an item's text extends; every value is a single bit except
 * KTYPE_CENTER_HORIZONTAL.
 */
package com.zenrivo.imark.edit.template;

/**
 * 文字如何伸长
 */
public class TPAlignType {
	
	public static final int KTYPE_LEFT = 0x00000001;
	public static final int KTYPE_RIGHT = 0x00000002;
	public static final int KTYPE_TOP = 0x00000004;
	public static final int KTYPE_BOTTOM = 0x00000008;
	public static final int KTYPE_MIDDLE = 0x00000010;
	public static final int KTYPE_CENTER = 0x00000020;
	/**
	 * Equals KTYPE_MIDDLE | KTYPE_CENTER, so a mask test for either of those bits also matches it.
	 */
	public static final int KTYPE_CENTER_HORIZONTAL = 0x00000030;
	public static final int KTYPE_CENTER_VERTICAL = 0x00000040;

}
