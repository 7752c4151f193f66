/*
 * Integer codes for the kind of a template item, with -1 marking an unknown kind and 0 to 6 the
 * known ones.
 */
package com.zenrivo.imark.edit.template;

public class TPItemType {
	
	public static final int KTYPE_UNKNOWN = -1;
	public static final int KTYPE_AREA = 0;
	public static final int KTYPE_TEXT = 1;
	public static final int KTYPE_IMG = 2;
	public static final int KTYPE_TIME = 3;
	public static final int KTYPE_GEO = 4;
	public static final int KTYPE_WEATHER = 5;
	public static final int KTYPE_REPEAT = 6;

}
