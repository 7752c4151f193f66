/*
 * Integer codes for the directions in which an element inside a template may move.
 */
package com.zenrivo.imark.edit.template;

/**
 * 模版内元素移动的方向
 */
public class TemplateTranslateDirection {
		
	public final static int KTTRANSD_BOTH = 0;
	public final static int KTTRANSD_HORIZON = 1;
	public final static int KTTRANSD_VERTICAL = 2;

}
