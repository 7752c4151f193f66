/*
 * Builds five template objects tagged KTTAG_EAT_FREEDOM and logs each one as a fastjson string;
 * nothing is returned or stored. Each method fills the same WMTemplate header (version 1, tag, two
 * timestamps from System.currentTimeMillis(), name, language 0), then adds TPItemBase elements to
 * a new ArrayList and attaches it. Every builder adds one image element. Two of them, the first
 * and the last, also add a text element with a placeholder string. Position values are floats
 * written either as ratios over 900 or 1440 or as literal decimals, and no builder sets the locked
 * flag.
 */
package com.zenrivo.imark;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.imark.edit.template.TPAlignType;
import com.zenrivo.imark.edit.template.TPImageItem;
import com.zenrivo.imark.edit.template.TPItemBase;
import com.zenrivo.imark.edit.template.TPItemType;
import com.zenrivo.imark.edit.template.TPTextItem;
import com.zenrivo.imark.edit.template.TemplateTag;
import com.zenrivo.imark.edit.template.WMTemplate;

import java.util.ArrayList;

public class FoodTemplates {

    /**
     * Final and fixed at 52 in the constructor.
     */
    public final float defaultSize;

    public FoodTemplates() {
        this.defaultSize = 52f;
    }

    /**
     * 鲜肉
     */
    public void buildFreshMeatTemplate() {
        WMTemplate freshMeatTemplate = new WMTemplate();
        freshMeatTemplate.setVersion(1);
        freshMeatTemplate.setTag(TemplateTag.KTTAG_EAT_FREEDOM);
        // Both timestamps are decimal strings of epoch milliseconds taken from two separate clock
        // reads, so they can differ slightly.
        freshMeatTemplate.setBuildTime(System.currentTimeMillis() + "");
        freshMeatTemplate.setLastUsedTime(System.currentTimeMillis() + "");
        freshMeatTemplate.setName("鲜肉");
        freshMeatTemplate.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // Left is 220/900 ≈ 0.244 and right is 195/900 ≈ 0.217, so the two side values are not
        // equal. Top and bottom are given as literal decimals.
        item.setLeft(220f / 900);
        item.setTop(0.09888889F);
        item.setRight(195f / 900);
        item.setBottom(0.54833335F);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        TPItemBase item1 = new TPItemBase();
        item1.setType(TPItemType.KTYPE_TEXT);
        // Top is 1292/1440 ≈ 0.897. No left or right value is set; the element relies on the
        // KTYPE_CENTER align type.
        item1.setTop(1292f / 1440);
        item1.setExtendAlignType(TPAlignType.KTYPE_CENTER);
        TPTextItem textItem1 = new TPTextItem();
        textItem1.setMaxLength(23);
        // The placeholder is 8 characters long, within the limit of 23 set above.
        textItem1.setText("#添加美食名称#");
        // The f suffix keeps this as float division, giving 26/900 ≈ 0.0289 instead of integer 0.
        textItem1.setFontheight(26f / 900);
        item1.setTextItem(textItem1);

        // The image goes in at index 0 and the text at index 1, and that order carries into the
        // JSON items array.
        itemBases.add(item);
        itemBases.add(item1);

        freshMeatTemplate.setItems(itemBases);
        // Logged at error level with an empty tag; this string is the method's only result.
        Log.e("", "json str = " + JSON.toJSONString(freshMeatTemplate));
    }

    /**
     * 爱自己
     */
    public void buildSelfLoveTemplate() {
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_EAT_FREEDOM);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("爱自己");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        item.setLeft(0f / 900);
        // Top is 816/1440 ≈ 0.567 and right is 345/900 ≈ 0.383, with left and bottom at zero.
        item.setTop(816f / 1440);
        item.setRight(345f / 900);
        item.setBottom(0f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        itemBases.add(item);

        template.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

    /**
     * 食游记
     */
    public void buildFoodTravelTemplate() {
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_EAT_FREEDOM);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("食游记");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        item.setLeft(0f / 900);
        item.setTop(0f / 1440);
        // Right is 520/900 ≈ 0.578 and bottom is 576/1440 = 0.4, with left and top at zero.
        item.setRight(520f / 900);
        item.setBottom(576f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        itemBases.add(item);

        template.setItems(itemBases);

        Log.e("", "json str = " + JSON.toJSONString(template));
    }

    /**
     * 吃货的梦想
     */
    public void buildFoodDreamTemplate() {
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_EAT_FREEDOM);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("吃货的梦想");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // Left (195/900 ≈ 0.2167) and right (197/900 ≈ 0.2189) are close but not equal. Top and
        // bottom are literal decimals.
        item.setLeft(195f / 900);
        item.setTop(0.7022222F);
        item.setRight(197f / 900);
        item.setBottom(0.08888889F);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        itemBases.add(item);

        template.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

    /**
     * 饭桶小姐
     */
    public void buildLunchBoxSisterTemplate() {
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_EAT_FREEDOM);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("饭桶小姐");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // Left is 500/900 ≈ 0.556 and bottom is 576/1440 = 0.4, the same bottom value as the
        // food-travel builder.
        item.setLeft(500f / 900);
        item.setTop(0f / 1440);
        item.setRight(0f / 900);
        item.setBottom(576f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        TPItemBase item1 = new TPItemBase();
        item1.setType(TPItemType.KTYPE_TEXT);
        // Top is 1296/1440 = 0.9. Left is 50/900 ≈ 0.0556 and is the only horizontal value,
        // matching the KTYPE_LEFT align type.
        item1.setTop(1296f / 1440);
        item1.setLeft(50f / 900);
        item1.setExtendAlignType(TPAlignType.KTYPE_LEFT);
        TPTextItem textItem1 = new TPTextItem();
        // The 8-character placeholder below stays under the limit of 23.
        textItem1.setMaxLength(23);
        textItem1.setText("#添加美食名称#");
        textItem1.setFontheight(26f / 900);
        item1.setTextItem(textItem1);

        itemBases.add(item);
        // The text is added after the image, so it sits at index 1.
        itemBases.add(item1);

        template.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

}
