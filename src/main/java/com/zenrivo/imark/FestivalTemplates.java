/*
 * Builds five template objects tagged KTTAG_LIMIT_TIME, one per public method, and writes each one
 * to the Android error log as a fastjson string. Every method follows the same sequence: it fills
 * the WMTemplate header (version 1, tag, build and last-used time, name, language 0), creates
 * TPItemBase elements with fractional position values and an image, text or geo payload, collects
 * them in a new ArrayList, attaches the list with setItems, and then serializes the template. The
 * methods share no state and return nothing, so the logged JSON is the only output, and they can
 * be called in any order and any number of times.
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

public class FestivalTemplates {

    /**
     * Final and set to 52 by the constructor, so every instance has the same value.
     */
    public final float defaultSize;

    public FestivalTemplates() {
        this.defaultSize = 52f;
    }

    /**
     * 情人节
     */
    public void buildLoveDayTemplate() {
        WMTemplate loveDayTemplate = new WMTemplate();
        loveDayTemplate.setVersion(1);
        loveDayTemplate.setTag(TemplateTag.KTTAG_LIMIT_TIME);
        // Both times are the current epoch milliseconds turned into a decimal string by
        // concatenation with an empty string. They come from two separate clock reads, so the
        // last-used value can be a millisecond or more later than the build time.
        loveDayTemplate.setBuildTime(System.currentTimeMillis() + "");
        loveDayTemplate.setLastUsedTime(System.currentTimeMillis() + "");
        loveDayTemplate.setName("情人节");
        loveDayTemplate.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        // The four position values are float fractions, not whole numbers, and left equals right
        // here (0.2125 each).
        TPItemBase item = new TPItemBase();
        item.setLeft(0.2125F);
        item.setTop(0.21111111F);
        item.setRight(0.2125F);
        item.setBottom(0.60833335F);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        TPItemBase item1 = new TPItemBase();
        // This text element gets only a top value. It carries no left or right value, just the
        // KTYPE_CENTER_HORIZONTAL align type.
        item1.setType(TPItemType.KTYPE_TEXT);
        item1.setTop(0.43055555F);
        item1.setExtendAlignType(TPAlignType.KTYPE_CENTER_HORIZONTAL);
        TPTextItem textItem1 = new TPTextItem();
        // The default text below is 9 characters long, well within the limit of 25.
        textItem1.setMaxLength(25);
        textItem1.setText("#添加你的好心情#");
        // The f suffix forces float division: 26f / 900 ≈ 0.0289, whereas the integer expression
        // 26 / 900 would give 0.
        textItem1.setFontheight(26f / 900);
        item1.setTextItem(textItem1);

        // The image is added first, so it is index 0 and the text is index 1 in the serialized
        // items array.
        itemBases.add(item);
        itemBases.add(item1);

        loveDayTemplate.setItems(itemBases);
        // Logs at error level with an empty tag. The template is not returned or kept, so this
        // line is all the method produces.
        Log.e("", "json str = " + JSON.toJSONString(loveDayTemplate));
    }

    /**
     * 每天都是情人节
     */
    public void buildEveryDayLoveTemplate() {
        WMTemplate loveDayTemplate = new WMTemplate();
        loveDayTemplate.setVersion(1);
        loveDayTemplate.setTag(TemplateTag.KTTAG_LIMIT_TIME);
        loveDayTemplate.setBuildTime(System.currentTimeMillis() + "");
        loveDayTemplate.setLastUsedTime(System.currentTimeMillis() + "");
        loveDayTemplate.setName("每天都是情人节");
        loveDayTemplate.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // Any 0f / 896 expression is just 0.0; the divisor has no effect on a zero numerator.
        item.setLeft(0f / 896);
        item.setTop(0f / 896);
        item.setRight(0.5888889F);
        item.setBottom(0.71666664F);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic_t.png");

        // A second image element. Its only nonzero position value is top (≈ 0.913), and it uses a
        // different asset path from the first image.
        TPItemBase item1 = new TPItemBase();
        item1.setLeft(0f / 896);
        item1.setTop(0.91333336F);
        item1.setRight(0f / 896);
        item1.setBottom(0f / 896);
        item1.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem1 = new TPImageItem();
        item1.setImgItem(imageItem1);

        imageItem1.setPath("/img/pic_b.png");
        itemBases.add(item);
        itemBases.add(item1);

        loveDayTemplate.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(loveDayTemplate));
    }

    /**
     * 迎春
     */
    public void buildSpringWelcomeTemplate() {
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_LIMIT_TIME);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("迎春");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // Left and right are divided by 900 and top and bottom by 1440, for example 400f / 900 ≈
        // 0.444. Bottom, by contrast, is written as a ready-made decimal.
        item.setLeft(0f / 900);
        item.setTop(0f / 1440);
        item.setRight(400f / 900);
        item.setBottom(0.6722222F);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        TPItemBase item1 = new TPItemBase();
        // A geo element carries a TGeoItem payload instead of a text or image payload.
        item1.setType(TPItemType.KTYPE_GEO);
        // Top is 1336/1440 ≈ 0.928. Only right (33/900 ≈ 0.0367) is set horizontally, which
        // matches the KTYPE_RIGHT align type.
        item1.setTop(1336f / 1440);
        item1.setRight( 33f / 900);
        item1.setExtendAlignType(TPAlignType.KTYPE_RIGHT);
        TGeoItem geoItem = new TGeoItem();
        geoItem.setGeoType(3);
        geoItem.setMaxLength(25);
        // The geo font height divides by 1440 (48/1440 ≈ 0.0333), while the text items here divide
        // by 900. The setter is also spelled differently: setFontHeight here, setFontheight on
        // TPTextItem.
        geoItem.setFontHeight(48f/1440);
        item1.setGeoItem(geoItem);

        itemBases.add(item);
        itemBases.add(item1);

        template.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

    /**
     * Builds a single-image template with the shared header. Its element has top 880/1440 ≈ 0.611
     * and right 390/900 ≈ 0.433, with left and bottom at zero.
     */
    public void buildRetireTemplate() {
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_LIMIT_TIME);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("退长");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        item.setLeft(0f / 900);
        item.setTop(880f / 1440);
        item.setRight(390f / 900);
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
     * 团圆
     */
    public void buildReunionTemplate() {
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_LIMIT_TIME);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("团圆");
        template.setLanguage(0);
        // Of the five builders in this class, only this one sets the locked flag, and that flag is
        // its only header difference.
        template.setLocked(true);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        item.setLeft(0f / 900);
        item.setTop(0f / 1440);
        item.setRight(400f / 900);
        item.setBottom(600f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        TPItemBase item1 = new TPItemBase();
        item1.setType(TPItemType.KTYPE_TEXT);
        // Top is 1340/1440 ≈ 0.931, and right is 25/900 ≈ 0.0278 to pair with KTYPE_RIGHT.
        item1.setTop(1340f / 1440);
        item1.setRight( 25f / 900);
        item1.setExtendAlignType(TPAlignType.KTYPE_RIGHT);
        TPTextItem textItem1 = new TPTextItem();
        // The default text below is 9 characters long, under the limit of 23.
        textItem1.setMaxLength(23);
        textItem1.setText("#添加此刻的心情#");
        textItem1.setFontheight(26f / 900);
        item1.setTextItem(textItem1);

        itemBases.add(item);
        itemBases.add(item1);

        template.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

}
