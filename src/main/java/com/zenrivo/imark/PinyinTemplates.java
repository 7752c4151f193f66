/*
 * Builds five template objects tagged KTTAG_NO_JIECAO, each with a name written in Latin letters
 * and language 0, and logs each one as fastjson text. Every public method creates its own
 * WMTemplate, fills the shared header fields, adds image and sometimes text elements to a new
 * ArrayList, attaches the list, and serializes the result. The methods share no state and return
 * nothing. Only the first builder sets the locked flag, and only the last one adds a text element.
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

public class PinyinTemplates {

    /**
     * Final and set to 46 in the constructor, unlike the 52 used by the other template classes
     * shown.
     */
    public final float defaultSize;

    public PinyinTemplates() {
        this.defaultSize = 46f;
    }

    public void buildJiecaoTemplate() {
        WMTemplate jiecaoTemplate = new WMTemplate();
        jiecaoTemplate.setVersion(1);
        jiecaoTemplate.setTag(TemplateTag.KTTAG_NO_JIECAO);
        // Both timestamps are epoch milliseconds converted to strings and read from the clock
        // separately, so they may differ by a tick.
        jiecaoTemplate.setBuildTime(System.currentTimeMillis() + "");
        jiecaoTemplate.setLastUsedTime(System.currentTimeMillis() + "");
        jiecaoTemplate.setName("jiecaodiaole");
        jiecaoTemplate.setLanguage(0);
        // Only this builder in the class marks its template as locked.
        jiecaoTemplate.setLocked(true);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // Left is 425/900 ≈ 0.472 and bottom is 864/1440 = 0.6, with top and right at zero.
        item.setLeft(425f / 900);
        item.setTop(0f / 1440);
        item.setRight(0f / 900);
        item.setBottom(864f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);
        // Each of the two images has its own asset path, pic_rt here and pic_lb below.
        imageItem.setPath("/img/pic_rt.png");

        TPItemBase item1 = new TPItemBase();
        item1.setLeft(0f / 900);
        // Top is 984/1440 ≈ 0.683 and right is 495/900 = 0.55, with left and bottom at zero.
        item1.setTop(984f / 1440);
        item1.setRight(495f / 900);
        item1.setBottom(0f / 1440);
        item1.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem1 = new TPImageItem();
        item1.setImgItem(imageItem1);
        imageItem1.setPath("/img/pic_lb.png");

        // The list order puts the pic_rt image at index 0 and the pic_lb image at index 1.
        itemBases.add(item);
        itemBases.add(item1);

        jiecaoTemplate.setItems(itemBases);
        // Logs at error level with an empty tag. The template is discarded afterwards, so this
        // JSON is the only output.
        Log.e("", "json str = " + JSON.toJSONString(jiecaoTemplate));
    }

    /**
     * 有钱人
     */
    public void buildYouqianrenTemplate() {
        WMTemplate youqianrenTemplate = new WMTemplate();
        youqianrenTemplate.setVersion(1);
        youqianrenTemplate.setTag(TemplateTag.KTTAG_NO_JIECAO);
        youqianrenTemplate.setBuildTime(System.currentTimeMillis() + "");
        youqianrenTemplate.setLastUsedTime(System.currentTimeMillis() + "");
        youqianrenTemplate.setName("youqianren");
        youqianrenTemplate.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        item.setLeft(0f / 900);
        // Top is 800/1440 ≈ 0.556 and right is 150/900 ≈ 0.167.
        item.setTop(800f / 1440);
        item.setRight(150f / 900);
        item.setBottom(0f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);
        imageItem.setPath("/img/pic.png");

        itemBases.add(item);

        youqianrenTemplate.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(youqianrenTemplate));
    }

    /**
     * 约吗
     */
    public void buildYuemaTemplate() {
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_NO_JIECAO);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("yuema");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        item.setLeft(0f / 900);
        // This uses the same top value (≈ 0.556) as the previous builder, but right is 425/900 ≈
        // 0.472. Apart from the name, that is the only difference between the two templates'
        // elements.
        item.setTop(800f / 1440);
        item.setRight(425f / 900);
        item.setBottom(0f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        itemBases.add(item);

        template.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

    public void buildPuTemplate() {
        WMTemplate putemplate = new WMTemplate();
        putemplate.setVersion(1);
        putemplate.setTag(TemplateTag.KTTAG_NO_JIECAO);
        putemplate.setBuildTime(System.currentTimeMillis() + "");
        putemplate.setLastUsedTime(System.currentTimeMillis() + "");
        putemplate.setName("pu");
        putemplate.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // All four position values are zero here.
        item.setLeft(0f / 900);
        item.setTop(0f / 1440);
        item.setRight(0f / 900);
        item.setBottom(0f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        itemBases.add(item);

        putemplate.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(putemplate));
    }

    public void buildMeinanziTemplate() {
        WMTemplate meinanziTemplate = new WMTemplate();
        meinanziTemplate.setVersion(1);
        meinanziTemplate.setTag(TemplateTag.KTTAG_NO_JIECAO);
        meinanziTemplate.setBuildTime(System.currentTimeMillis() + "");
        meinanziTemplate.setLastUsedTime(System.currentTimeMillis() + "");
        meinanziTemplate.setName("meinanzi");
        meinanziTemplate.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // Left and right are equal at 175/900 ≈ 0.194. Top is 260/1440 ≈ 0.181 and bottom is
        // 1004/1440 ≈ 0.697.
        item.setLeft(175f / 900);
        item.setTop(260f / 1440);
        item.setRight(175f / 900);
        item.setBottom(1004f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        TPItemBase item1 = new TPItemBase();
        item1.setType(TPItemType.KTYPE_TEXT);
        // Top is 448/1440 ≈ 0.311. No left or right value is set; horizontal placement comes only
        // from KTYPE_CENTER_HORIZONTAL.
        item1.setTop(448f / 1440);
        item1.setExtendAlignType(TPAlignType.KTYPE_CENTER_HORIZONTAL);
        TPTextItem textItem1 = new TPTextItem();
        textItem1.setMaxLength(25);
        // The placeholder is 9 characters long, under the limit of 25.
        textItem1.setText("#感觉自己萌萌哒#");
        // The font height is 23/900 ≈ 0.0256, smaller than the 26/900 ≈ 0.0289 used by text
        // elements in the other template classes.
        textItem1.setFontheight(23f / 900);
        item1.setTextItem(textItem1);

        itemBases.add(item);
        itemBases.add(item1);

        meinanziTemplate.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(meinanziTemplate));
    }

}
