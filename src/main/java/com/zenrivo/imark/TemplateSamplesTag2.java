/*
 * Builds sample templates in code and prints each one as JSON. Every build method creates a
 * WMTemplate with version 1, the food tag, language 0 and the current time as both its build and
 * last-used time. Each then adds an image item at /img/pic.png, and in most of them one text or
 * geo item. The template is serialized with fastjson and written to the error log under an empty
 * tag. Nothing is returned or stored, so the log line is the only output, and the methods can run
 * in any order.
 */
package com.zenrivo.imark;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.imark.edit.template.TGeoItem;
import com.zenrivo.imark.edit.template.TPAlignType;
import com.zenrivo.imark.edit.template.TPImageItem;
import com.zenrivo.imark.edit.template.TPItemBase;
import com.zenrivo.imark.edit.template.TPItemType;
import com.zenrivo.imark.edit.template.TPTextItem;
import com.zenrivo.imark.edit.template.TemplateTag;
import com.zenrivo.imark.edit.template.WMTemplate;

import java.util.ArrayList;
import java.util.List;

public class TemplateSamplesTag2 {
	
	public final float defaultHeight = 46f;
	
	/**
	 * The image item sets all four edges to 0. The text item sets only its top and right and
	 * aligns right, so its left and bottom keep whatever TPItemBase starts with. This is the only
	 * method here that sets the text orientation itself.
	 */
	public void buildXiaoweiniangTemplate() {
		WMTemplate template = new WMTemplate();
		template.setVersion(1);
		template.setTag(TemplateTag.KTTAG_FOOD);
		// Build time and last-used time come from two separate clock reads, each made into a
		// decimal string of milliseconds, so they can differ by a millisecond.
		template.setBuildTime(System.currentTimeMillis() + "");
		template.setLastUsedTime(System.currentTimeMillis() + "");
		template.setName("xiaoweiniang");
		template.setLanguage(0);
		
		// 图片
		TPItemBase pItem1 = new TPItemBase();
		pItem1.setLeft(0f);
		pItem1.setTop(0f);
		pItem1.setRight(0f);
		pItem1.setBottom(0f);
		pItem1.setType(TPItemType.KTYPE_IMG);
		TPImageItem pImgItem1 = new TPImageItem();
		pItem1.setImgItem(pImgItem1);
		pImgItem1.setPath("/img/pic.png");
		
		// 文本
		TPItemBase textItem1 = new TPItemBase();
		textItem1.setType(TPItemType.KTYPE_TEXT);
		textItem1.setTop(0.9361111f);
		textItem1.setRight(0.022222223f);
		textItem1.setExtendAlignType(TPAlignType.KTYPE_RIGHT);
		TPTextItem tTextItem1 = new TPTextItem();
		tTextItem1.setTextOrientation(TPTextItem.TextOrientation.KORIEN_HORIZON);
		tTextItem1.setMaxLength(25);
		tTextItem1.setFontheight(0.025555555f);
		tTextItem1.setText("#添加好吃的名称#");
		textItem1.setTextItem(tTextItem1);
		
		// The image is added before the text item, and the list keeps that order in the serialized
		// JSON.
		List<TPItemBase> items = new ArrayList<TPItemBase>();
		items.add(pItem1);
		items.add(textItem1);
		template.setItems(items);
		
		// fastjson serializes through the template's getters and public fields, so only properties
		// exposed that way appear in the logged string.
		Log.e("", "json str = " + JSON.toJSONString(template));
	}
	
	/**
	 * The image has equal left and right insets, with its top and bottom set apart. The text is
	 * centered horizontally, so only its top is given and no right offset is needed.
	 */
	public void buildWuroubuhuanTemplate() {
		WMTemplate template = new WMTemplate();
		template.setVersion(1);
		template.setTag(TemplateTag.KTTAG_FOOD);
		template.setBuildTime(System.currentTimeMillis() + "");
		template.setLastUsedTime(System.currentTimeMillis() + "");
		template.setName("wuroubuhuan");
		template.setLanguage(0);
		
		// 图片
		TPItemBase pItem1 = new TPItemBase();
		pItem1.setLeft(0.16666667f);
		pItem1.setTop(0.16111112f);
		pItem1.setRight(0.16666667f);
		pItem1.setBottom(0.62777776f);
		pItem1.setType(TPItemType.KTYPE_IMG);
		TPImageItem pImgItem1 = new TPImageItem();
		pItem1.setImgItem(pImgItem1);
		pImgItem1.setPath("/img/pic.png");
		
		// 文本
		TPItemBase textItem1 = new TPItemBase();
		textItem1.setType(TPItemType.KTYPE_TEXT);
		textItem1.setTop(0.3888889f);
		textItem1.setExtendAlignType(TPAlignType.KTYPE_CENTER_HORIZONTAL);
		TPTextItem tTextItem1 = new TPTextItem();
		tTextItem1.setMaxLength(25);
		tTextItem1.setText("#添加好吃的名称#");
		tTextItem1.setFontheight(0.025555555f);
		textItem1.setTextItem(tTextItem1);
		
		List<TPItemBase> items = new ArrayList<TPItemBase>();
		items.add(pItem1);
		items.add(textItem1);
		template.setItems(items);
		
		Log.e("", "json str = " + JSON.toJSONString(template));
	}
	
	/**
	 * The only template in this class marked locked. It pairs the image with a right-aligned geo
	 * item of type 0 instead of a text item. The geo item sets its size through setFontHeight, not
	 * setFontheight as the text items do.
	 */
	public void buildShenaishitangTemplate() {
		WMTemplate template = new WMTemplate();
		template.setVersion(1);
		template.setTag(TemplateTag.KTTAG_FOOD);
		template.setBuildTime(System.currentTimeMillis() + "");
		template.setLastUsedTime(System.currentTimeMillis() + "");
		template.setName("shenaishitang");
		template.setLanguage(0);
		template.setLocked(true);
		
		// 图片
		TPItemBase pItem1 = new TPItemBase();
		pItem1.setLeft(0f);
		pItem1.setTop(0f);
		pItem1.setRight(0.2638889f);
		pItem1.setBottom(0.7027778f);
		pItem1.setType(TPItemType.KTYPE_IMG);
		TPImageItem pImgItem1 = new TPImageItem();
		pItem1.setImgItem(pImgItem1);
		pImgItem1.setPath("/img/pic.png");
		
		// 地理位置
		TPItemBase geoItem1 = new TPItemBase();
		geoItem1.setType(TPItemType.KTYPE_GEO);
		geoItem1.setTop(0.92777777f);
		geoItem1.setRight(0.036666665f);
		geoItem1.setExtendAlignType(TPAlignType.KTYPE_RIGHT);
		TGeoItem tGeoItem1 = new TGeoItem();
		tGeoItem1.setGeoType(0);
		tGeoItem1.setMaxLength(25);
		tGeoItem1.setFontHeight(0.033333335f);
		geoItem1.setGeoItem(tGeoItem1);
		
		List<TPItemBase> items = new ArrayList<TPItemBase>();
		items.add(pItem1);
		items.add(geoItem1);
		template.setItems(items);
		
		Log.e("", "json str = " + JSON.toJSONString(template));
	}
	
	/**
	 * Holds only the full-edge image item, with no text or geo item over it.
	 */
	public void buildWoailingshiTemplate() {
		WMTemplate template = new WMTemplate();
		template.setVersion(1);
		template.setTag(TemplateTag.KTTAG_FOOD);
		template.setBuildTime(System.currentTimeMillis() + "");
		template.setLastUsedTime(System.currentTimeMillis() + "");
		template.setName("woailingshi");
		template.setLanguage(0);
		
		// 图片
		TPItemBase pItem1 = new TPItemBase();
		pItem1.setLeft(0f);
		pItem1.setTop(0f);
		pItem1.setRight(0f);
		pItem1.setBottom(0f);
		pItem1.setType(TPItemType.KTYPE_IMG);
		TPImageItem pImgItem1 = new TPImageItem();
		pItem1.setImgItem(pImgItem1);
		pImgItem1.setPath("/img/pic.png");
		
		List<TPItemBase> items = new ArrayList<TPItemBase>();
		items.add(pItem1);
		template.setItems(items);
		
		Log.e("", "json str = " + JSON.toJSONString(template));
	}
	
	/**
	 * Uses the same full-edge image as the first sample, and a centered text item like
	 * buildWuroubuhuanTemplate's. Its top is 0.3, and its max length is 20 where the other text
	 * items here use 25.
	 */
	public void buildDoushiwodeTemplate() {
		WMTemplate template = new WMTemplate();
		template.setVersion(1);
		template.setTag(TemplateTag.KTTAG_FOOD);
		template.setBuildTime(System.currentTimeMillis() + "");
		template.setLastUsedTime(System.currentTimeMillis() + "");
		template.setName("doushiwode");
		template.setLanguage(0);
		
		// 图片
		TPItemBase pItem1 = new TPItemBase();
		pItem1.setLeft(0f);
		pItem1.setTop(0f);
		pItem1.setRight(0f);
		pItem1.setBottom(0f);
		pItem1.setType(TPItemType.KTYPE_IMG);
		TPImageItem pImgItem1 = new TPImageItem();
		pItem1.setImgItem(pImgItem1);
		pImgItem1.setPath("/img/pic.png");
		
		// 文本
		TPItemBase textItem1 = new TPItemBase();
		textItem1.setType(TPItemType.KTYPE_TEXT);
		textItem1.setTop(0.3f);
		textItem1.setExtendAlignType(TPAlignType.KTYPE_CENTER_HORIZONTAL);
		TPTextItem tTextItem1 = new TPTextItem();
		tTextItem1.setMaxLength(20);
		tTextItem1.setText("#添加好吃的名称#");
		tTextItem1.setFontheight(0.025555555f);
		textItem1.setTextItem(tTextItem1);
		
		List<TPItemBase> items = new ArrayList<TPItemBase>();
		items.add(pItem1);
		items.add(textItem1);
		template.setItems(items);
		
		// The JSON is the only output, so the template has to be read from the log.
		Log.e("", "json str = " + JSON.toJSONString(template));
	}
}
