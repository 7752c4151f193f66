/*
 * Builds five sample templates under the art tag and logs each one as JSON through fastjson, at
 * error level with an empty tag. Each method fills a new WMTemplate with version 1, language 0 and
 * current-time build and last-used stamps. It places one image item at /img/pic.png, adds a text
 * or geo item in most cases, and returns nothing. The templates share no state, so the methods can
 * run in any order.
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

public class TemplateSamplesTag3 {

	public final float defaultHeight = 46f;
	
	/**
	 * The image sets left and top to 0 and gives right and bottom insets. The text item is
	 * right-aligned, with a top and a right offset and a max length of 23. Its left and bottom
	 * keep TPItemBase's starting values.
	 */
	public void buildYihupiaoboTemplate() {
		WMTemplate template = new WMTemplate();
		template.setVersion(1);
		template.setTag(TemplateTag.KTTAG_ART);
		// The build and last-used stamps are two separate clock reads, so the two strings can
		// differ by a millisecond.
		template.setBuildTime(System.currentTimeMillis() + "");
		template.setLastUsedTime(System.currentTimeMillis() + "");
		template.setName("yihupiaobo");
		template.setLanguage(0);
		
		// 图片
		TPItemBase pItem1 = new TPItemBase();
		pItem1.setLeft(0f);
		pItem1.setTop(0f);
		pItem1.setRight(0.71666664f);
		pItem1.setBottom(0.41666666f);
		pItem1.setType(TPItemType.KTYPE_IMG);
		TPImageItem pImgItem1 = new TPImageItem();
		pItem1.setImgItem(pImgItem1);
		pImgItem1.setPath("/img/pic.png");
		
		// 文本
		TPItemBase textItem1 = new TPItemBase();
		textItem1.setType(TPItemType.KTYPE_TEXT);
		textItem1.setTop(0.93055555f);
		textItem1.setRight(0.02777778f);
		textItem1.setExtendAlignType(TPAlignType.KTYPE_RIGHT);
		TPTextItem tTextItem1 = new TPTextItem();
		tTextItem1.setMaxLength(23);
		// The sample string differs from the food templates. buildShiliTemplate repeats it.
		tTextItem1.setText("#添加此刻的心情#");
		tTextItem1.setFontheight(0.025555555f);
		textItem1.setTextItem(tTextItem1);
		
		// The list order, image first, is kept in the serialized JSON.
		List<TPItemBase> items = new ArrayList<TPItemBase>();
		items.add(pItem1);
		items.add(textItem1);
		template.setItems(items);
		
		Log.e("", "json str = " + JSON.toJSONString(template));
	}
	
	/**
	 * Repeats buildYihupiaoboTemplate's text item exactly. Only the image edges differ: right is
	 * 0, and the top value is large.
	 */
	public void buildShiliTemplate() {
		WMTemplate template = new WMTemplate();
		template.setVersion(1);
		template.setTag(TemplateTag.KTTAG_ART);
		template.setBuildTime(System.currentTimeMillis() + "");
		template.setLastUsedTime(System.currentTimeMillis() + "");
		template.setName("shili");
		template.setLanguage(0);
		
		// 图片
		TPItemBase pItem1 = new TPItemBase();
		pItem1.setLeft(0.65f);
		pItem1.setTop(0.76388889f);
		pItem1.setRight(0f);
		pItem1.setBottom(0.06944445f);
		pItem1.setType(TPItemType.KTYPE_IMG);
		TPImageItem pImgItem1 = new TPImageItem();
		pItem1.setImgItem(pImgItem1);
		pImgItem1.setPath("/img/pic.png");
		
		// 文本
		TPItemBase textItem1 = new TPItemBase();
		textItem1.setType(TPItemType.KTYPE_TEXT);
		textItem1.setTop(0.93055555f);
		textItem1.setRight(0.02777778f);
		textItem1.setExtendAlignType(TPAlignType.KTYPE_RIGHT);
		TPTextItem tTextItem1 = new TPTextItem();
		tTextItem1.setMaxLength(23);
		tTextItem1.setText("#添加此刻的心情#");
		tTextItem1.setFontheight(0.025555555f);
		textItem1.setTextItem(tTextItem1);
		
		List<TPItemBase> items = new ArrayList<TPItemBase>();
		items.add(pItem1);
		items.add(textItem1);
		template.setItems(items);
		
		Log.e("", "json str = " + JSON.toJSONString(template));
	}
	
	/**
	 * Image only, with equal left and right insets. No text or geo item is added, so the list
	 * holds one entry.
	 */
	public void buildGanguanshijieTemplate() {
		WMTemplate template = new WMTemplate();
		template.setVersion(1);
		template.setTag(TemplateTag.KTTAG_ART);
		template.setBuildTime(System.currentTimeMillis() + "");
		template.setLastUsedTime(System.currentTimeMillis() + "");
		template.setName("ganguanshijie");
		template.setLanguage(0);
		
		// 图片
		TPItemBase pItem1 = new TPItemBase();
		pItem1.setLeft(0.29722223f);
		pItem1.setTop(0.80555556f);
		pItem1.setRight(0.29722223f);
		pItem1.setBottom(0.06111111f);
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
	 * The only locked template in this class. Its geo item is centered horizontally with geo type
	 * 1, so only its top is set, and its size goes through setFontHeight.
	 */
	public void buildMeimiaorenshengTemplate() {
		WMTemplate template = new WMTemplate();
		template.setVersion(1);
		template.setTag(TemplateTag.KTTAG_ART);
		template.setBuildTime(System.currentTimeMillis() + "");
		template.setLastUsedTime(System.currentTimeMillis() + "");
		template.setName("meimiaorensheng");
		template.setLanguage(0);
		template.setLocked(true);
		
		// 图片
		TPItemBase pItem1 = new TPItemBase();
		pItem1.setLeft(0.25f);
		pItem1.setTop(0.06388889f);
		pItem1.setRight(0.25f);
		pItem1.setBottom(0.7972222f);
		pItem1.setType(TPItemType.KTYPE_IMG);
		TPImageItem pImgItem1 = new TPImageItem();
		pItem1.setImgItem(pImgItem1);
		pImgItem1.setPath("/img/pic.png");
		
		TPItemBase geoItem1 = new TPItemBase();
		geoItem1.setType(TPItemType.KTYPE_GEO);
		geoItem1.setTop(0.90833336f);
		// With center alignment no right offset is set, unlike the right-aligned geo item in the
		// food samples.
		geoItem1.setExtendAlignType(TPAlignType.KTYPE_CENTER_HORIZONTAL);
		TGeoItem tGeoItem1 = new TGeoItem();
		tGeoItem1.setGeoType(1);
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
	 * The geo item matches buildMeimiaorenshengTemplate's field for field. The template differs
	 * only in its image edges and in not being locked.
	 */
	public void buildZhaoxiangguanTemplate() {
		WMTemplate template = new WMTemplate();
		template.setVersion(1);
		template.setTag(TemplateTag.KTTAG_ART);
		template.setBuildTime(System.currentTimeMillis() + "");
		template.setLastUsedTime(System.currentTimeMillis() + "");
		template.setName("zhaoxiangguan");
		template.setLanguage(0);
		
		// 图片
		TPItemBase pItem1 = new TPItemBase();
		pItem1.setLeft(0.24166666f);
		pItem1.setTop(0.09166667f);
		pItem1.setRight(0.24166666f);
		pItem1.setBottom(0.75277776f);
		pItem1.setType(TPItemType.KTYPE_IMG);
		TPImageItem pImgItem1 = new TPImageItem();
		pItem1.setImgItem(pImgItem1);
		pImgItem1.setPath("/img/pic.png");
		
		TPItemBase geoItem1 = new TPItemBase();
		geoItem1.setType(TPItemType.KTYPE_GEO);
		geoItem1.setTop(0.90833336f);
		geoItem1.setExtendAlignType(TPAlignType.KTYPE_CENTER_HORIZONTAL);
		TGeoItem tGeoItem1 = new TGeoItem();
		tGeoItem1.setGeoType(1);
		tGeoItem1.setMaxLength(25);
		tGeoItem1.setFontHeight(0.033333335f);
		geoItem1.setGeoItem(tGeoItem1);
		
		List<TPItemBase> items = new ArrayList<TPItemBase>();
		items.add(pItem1);
		items.add(geoItem1);
		template.setItems(items);
		
		// fastjson writes the template through its getters and public fields, and that string is
		// the only output of the method.
		Log.e("", "json str = " + JSON.toJSONString(template));
	}
}
