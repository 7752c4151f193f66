/*
 * Builds five template objects tagged KTTAG_SPACE_TEXT and logs each as a fastjson string without
 * returning or storing it. Each builder repeats the same steps: create a WMTemplate, set version
 * 1, the tag, two timestamps, the name and language 0, then fill a new ArrayList with TPItemBase
 * elements and attach it. Four builders add a single image. The last one also adds a centred text
 * placeholder and sets the locked flag. Position values mix literal decimals with ratios over 900
 * and 1440, and many elements use equal left and right or equal top and bottom values.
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

public class StoryTemplates {

    /**
     * Final and fixed at 52 by the constructor.
     */
    public final float defaultSize;

    public StoryTemplates() {
        this.defaultSize = 52f;
    }

    /**
     * Builds a single-image template. Its sides use literal decimals (left 0.39, right 0.33, top ≈
     * 0.129) together with a ratio for bottom, 568/1440 ≈ 0.394.
     */
    public void buildFlowerOnCeilingTemplate(){
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_SPACE_TEXT);
        // The two timestamps come from separate clock reads, so they are not guaranteed to be
        // identical.
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("陌上花开");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        item.setLeft(0.39F);
        item.setTop(0.12888889F);
        item.setRight(0.33F);
        item.setBottom(568f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");
        itemBases.add(item);
        template.setItems(itemBases);
        // Logged at error level with an empty tag; nothing else is kept.
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

    /**
     * Builds a template with one image whose values are symmetric on both axes.
     */
    public void buildParallelWorldTemplate(){
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_SPACE_TEXT);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("平行世界");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // Left and right are both 0.3361111. Top and bottom are both 472/1440 ≈ 0.328.
        item.setLeft(0.3361111F);
        item.setTop(472f / 1440);
        item.setRight(0.3361111F);
        item.setBottom(472f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");
        itemBases.add(item);
        template.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

    /**
     * Builds a template with one image that has equal left and right values.
     */
    public void buildStoryMeetTemplate(){
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_SPACE_TEXT);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("故事会");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // Left and right are each 200/900 ≈ 0.222. Top is 224/1440 ≈ 0.156 and bottom is 816/1440
        // ≈ 0.567.
        item.setLeft(200f / 900);
        item.setTop(224f / 1440);
        item.setRight(200f / 900);
        item.setBottom(816f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");
        itemBases.add(item);
        template.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

    /**
     * Builds a template with one image whose left and right values are zero.
     */
    public void buildRiskTemplate(){
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_SPACE_TEXT);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("险滩");
        template.setLanguage(0);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        item.setLeft(0f / 900);
        // Top is 652/1440 ≈ 0.453 and bottom is the literal 0.4561111, so the two values are close
        // but not equal.
        item.setTop(652f / 1440);
        item.setRight(0f / 900);
        item.setBottom(0.4561111F);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");
        itemBases.add(item);
        template.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

    /**
     * The only builder in this class that both locks its template and adds a text element.
     */
    public void buildPoemAfterSpringTemplate() {
        WMTemplate template = new WMTemplate();
        template.setVersion(1);
        template.setTag(TemplateTag.KTTAG_SPACE_TEXT);
        template.setBuildTime(System.currentTimeMillis() + "");
        template.setLastUsedTime(System.currentTimeMillis() + "");
        template.setName("后青春的诗");
        template.setLanguage(0);
        template.setLocked(true);
        ArrayList<TPItemBase> itemBases = new ArrayList<>();

        TPItemBase item = new TPItemBase();
        // Left and right are both 0.45722222. Top is 348/1440 ≈ 0.242 and bottom is 428/1440 ≈
        // 0.297.
        item.setLeft(0.45722222F);
        item.setTop(348f / 1440);
        item.setRight(0.45722222F);
        item.setBottom(428f / 1440);
        item.setType(TPItemType.KTYPE_IMG);
        TPImageItem imageItem = new TPImageItem();
        item.setImgItem(imageItem);

        imageItem.setPath("/img/pic.png");

        TPItemBase item1 = new TPItemBase();
        item1.setType(TPItemType.KTYPE_TEXT);
        // Top is 1296/1440 = 0.9. No left or right value is set; the element uses only the
        // KTYPE_CENTER align type.
        item1.setTop(1296f / 1440);
        item1.setExtendAlignType(TPAlignType.KTYPE_CENTER);
        TPTextItem textItem1 = new TPTextItem();
        textItem1.setMaxLength(23);
        // The 9-character placeholder fits the limit of 23 set just above.
        textItem1.setText("#添加你的好心情#");
        // The float literal keeps 26f / 900 ≈ 0.0289 rather than the integer result 0.
        textItem1.setFontheight(26f / 900);
        item1.setTextItem(textItem1);

        itemBases.add(item);
        // The text follows the image, so it is index 1 in the serialized items array.
        itemBases.add(item1);

        template.setItems(itemBases);
        Log.e("", "json str = " + JSON.toJSONString(template));
    }

}
