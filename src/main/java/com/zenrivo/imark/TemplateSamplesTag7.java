/*
 * Builds five sample templates under one tag and writes each as fastjson text to the error log,
 * returning nothing. Each method fills in the version, the tag, two time strings from the clock, a
 * name and a language, then attaches image items before it serializes the list. Only the last
 * method also adds a text item. Edge values here are written as decimals; multiplying by 720 gives
 * whole or near-whole numbers, for example 0.62222224 × 720 ≈ 448.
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

public class TemplateSamplesTag7 {
    public final float baseSize = 52f;

    // 模板1
    public void logFirstSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_SHEEPS);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("说走就走的旅行");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        part0.setLeft(0.0f);
        part0.setTop(0.62222224f);
        // 0.40944445 × 720 ≈ 294.8; left and bottom are 0.
        part0.setRight(0.40944445f);
        part0.setBottom(0f);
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

    // 模板2 ---
    public void logSecondSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_SHEEPS);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("朋友相聚吃吃吃");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        // All four edges are 0 here, unlike the other four samples in this class, which each set
        // at least one non-zero edge.
        part0.setLeft(0f);
        part0.setTop(0f);
        part0.setRight(0f);
        part0.setBottom(0f);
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

    // 模板3
    public void logThirdSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_SHEEPS);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("新的开始");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        // All four edges are non-zero: 0.13277778, 0.28777778, 0.12388889 and 0.16111112 are about
        // 95.6, 207.2, 89.2 and 116 on the 720 scale.
        part0.setLeft(0.13277778f);
        part0.setTop(0.28777778f);
        part0.setRight(0.12388889f);
        part0.setBottom(0.16111112f);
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

    // 模板4
    public void logFourthSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_SHEEPS);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("生活的另一种可能");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        // Left and top take the int literal 0, which the call widens. Right 0.3888889 is 280/720
        // and bottom 0.7111111 is 512/720.
        part0.setLeft(0);
        part0.setTop(0);
        part0.setRight(0.3888889f);
        part0.setBottom(0.7111111f);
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

    // 我是属羊人
    public void logFifthSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_SHEEPS);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("我是属羊人");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        part0.setLeft(0.0f);
        part0.setTop(0.0f);
        // Right 0.54444444 is 392/720 and bottom 0.59444445 is 428/720, with left and top at 0.
        part0.setRight(0.54444444f);
        part0.setBottom(0.59444445f);
        part0.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image0 = new TPImageItem();
        part0.setImgItem(image0);
        image0.setPath("/img/pic.png");

        // 文字
        TPItemBase part1 = new TPItemBase();
        // The text item is placed by top 0.90833336 (654/720) and right 0.044444446 (32/720) with
        // right alignment; left and bottom are not set.
        part1.setType(TPItemType.KTYPE_TEXT);
        part1.setTop(0.90833336f);
        part1.setRight(0.044444446f);
        part1.setExtendAlignType(TPAlignType.KTYPE_RIGHT);
        TPTextItem textPart1 = new TPTextItem();
        // Max length 23 matches the text sample elsewhere in this package; font height 0.028888889
        // is 20.8/720.
        textPart1.setMaxLength(23);
        textPart1.setText("#添加你的好心情#");
        textPart1.setFontheight(0.028888889f);
        part1.setTextItem(textPart1);

        ArrayList<TPItemBase> templateParts = new ArrayList<TPItemBase>();

        templateParts.add(part0);
        // The text item follows the image in the list, and the JSON keeps that order.
        templateParts.add(part1);
        sample.setItems(templateParts);

        Log.e("", "json str = " + JSON.toJSONString(sample));
    }
}
