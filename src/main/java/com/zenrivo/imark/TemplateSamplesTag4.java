/*
 * Builds five sample watermark templates in memory and prints each one as fastjson text to the
 * error log; nothing is returned or stored. Every method follows the same order: fill the template
 * header, create one or two positioned items, pair each item's type with a matching image or text
 * payload, gather the items into a list, then serialize. Edge values are fractions, mostly written
 * as counts over 720. All five use the same tag and version 1.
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

public class TemplateSamplesTag4 {
    public final float baseSize = 46f;

    public void logFirstSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_X_ALIEN);
        // Build time and last-used time come from two separate clock reads, each turned into a
        // decimal millisecond string by concatenation, so the two can differ by a millisecond.
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("yuyong");
        sample.setLanguage(0);
        // Only this first sample sets the locked flag; the other four leave it unset.
        sample.setLocked(true);

        TPItemBase part0 = new TPItemBase();
        // The f suffix makes this float division; plain 130 / 720 would be the integer 0. Left and
        // right are both 130/720 ≈ 0.1806, top is 0, and bottom is 428/720 ≈ 0.5944.
        part0.setLeft(130 / 720f);
        part0.setTop(0f);
        part0.setRight(130 / 720f);
        part0.setBottom(428 / 720f);
        part0.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image0 = new TPImageItem();
        part0.setImgItem(image0);
        image0.setPath("/img/pic.png");

        ArrayList<TPItemBase> templateParts = new ArrayList<TPItemBase>();

        templateParts.add(part0);
        sample.setItems(templateParts);

        // The JSON string is built even when the log level filters the line out, and it goes
        // nowhere except the log.
        Log.e("", "json str = " + JSON.toJSONString(sample));
    }

    // 嗷呜
    public void logSecondSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_X_ALIEN);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("嗷呜");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        part0.setLeft(0f);
        // Top is 500/720 ≈ 0.6944 and right is 368/720 ≈ 0.5111, while left and bottom are 0.
        part0.setTop(500 / 720f);
        part0.setRight(368 / 720f);
        part0.setBottom(0);
        part0.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image0 = new TPImageItem();
        part0.setImgItem(image0);
        image0.setPath("/img/pic.png");

        TPItemBase part1 = new TPItemBase();
        // The text item sets only top and right plus right alignment; left and bottom are not set
        // here. 0.027777778 is 20/720.
        part1.setType(TPItemType.KTYPE_TEXT);
        part1.setTop(0.027777778f);
        part1.setRight(0.027777778f);
        part1.setExtendAlignType(TPAlignType.KTYPE_RIGHT);
        TPTextItem textPart1 = new TPTextItem();
        // Max length is 23, and font height 0.025555555 is 18.4 on the 720 scale.
        textPart1.setMaxLength(23);
        textPart1.setText("#添加心情萌萌哒#");
        textPart1.setFontheight(0.025555555f);
        part1.setTextItem(textPart1);

        ArrayList<TPItemBase> templateParts = new ArrayList<TPItemBase>();

        templateParts.add(part0);
        // The image goes first and the text second, and the serialized items array keeps that
        // order.
        templateParts.add(part1);
        sample.setItems(templateParts);

        Log.e("", "json str = " + JSON.toJSONString(sample));
    }

    // 喵呜
    public void logThirdSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_X_ALIEN);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("喵呜");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        part0.setLeft(0f);
        // Same layout as the previous image, except top is 512/720 ≈ 0.7111 and right is 288/720 =
        // 0.4.
        part0.setTop(512 / 720f);
        part0.setRight(288 / 720f);
        part0.setBottom(0);
        part0.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image0 = new TPImageItem();
        part0.setImgItem(image0);
        image0.setPath("/img/pic.png");

        ArrayList<TPItemBase> templateParts = new ArrayList<TPItemBase>();

        templateParts.add(part0);
        sample.setItems(templateParts);

        Log.e("", "json str = " + JSON.toJSONString(sample));
    }

    // gousheng
    public void logFourthSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_X_ALIEN);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("gousheng");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        // The first of two images with different paths: top is 520/720 ≈ 0.7222 and right is
        // 480/720 ≈ 0.6667, while left and bottom are 0.
        part0.setLeft(0f);
        part0.setTop(520 / 720f);
        part0.setRight(480 / 720f);
        part0.setBottom(0);
        part0.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image0 = new TPImageItem();
        part0.setImgItem(image0);
        image0.setPath("/img/pic_lb.png");

        TPItemBase part1 = new TPItemBase();
        // The second image has left 400/720 ≈ 0.5556 and bottom 548/720 ≈ 0.7611, with top and
        // right 0.
        part1.setLeft(400 / 720f);
        part1.setTop(0);
        part1.setRight(0);
        part1.setBottom(548 / 720f);
        part1.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image1 = new TPImageItem();
        part1.setImgItem(image1);
        image1.setPath("/img/pic_rt.png");

        ArrayList<TPItemBase> templateParts = new ArrayList<TPItemBase>();

        templateParts.add(part0);
        templateParts.add(part1);
        sample.setItems(templateParts);

        Log.e("", "json str = " + JSON.toJSONString(sample));
    }

    // 猫奴
    public void logFifthSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_X_ALIEN);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("猫奴");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        part0.setLeft(0f);
        part0.setTop(368 / 720f);
        part0.setRight(392 / 720f);
        // Bottom is given directly as 0.2, which is 144/720, while top and right are 368/720 ≈
        // 0.5111 and 392/720 ≈ 0.5444.
        part0.setBottom(0.2f);
        part0.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image0 = new TPImageItem();
        part0.setImgItem(image0);
        image0.setPath("/img/pic.png");

        ArrayList<TPItemBase> templateParts = new ArrayList<TPItemBase>();

        templateParts.add(part0);
        sample.setItems(templateParts);

        Log.e("", "json str = " + JSON.toJSONString(sample));
    }
}
