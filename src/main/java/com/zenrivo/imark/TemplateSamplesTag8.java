/*
 * Builds five sample templates under one tag and logs each as fastjson text at error level. Three
 * of the five carry two image items with different file paths, and the other two carry a single
 * image; none has text. Each method creates fresh objects, so calls do not depend on one another
 * and can run in any order. Edge values are decimals or fractions; multiplied by 720 they give the
 * layout numbers, for example 0.019444445 × 720 = 14.
 */
package com.zenrivo.imark;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.imark.edit.template.TPImageItem;
import com.zenrivo.imark.edit.template.TPItemBase;
import com.zenrivo.imark.edit.template.TPItemType;
import com.zenrivo.imark.edit.template.TemplateTag;
import com.zenrivo.imark.edit.template.WMTemplate;

import java.util.ArrayList;

public class TemplateSamplesTag8 {
    public final float baseSize = 52f;

    public void logFirstSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_MOVIES);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("对不起，清楚");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        part0.setLeft(0f);
        // Top 0.017777778 ≈ 12.8/720, right 0.4722222 = 340/720 and bottom 0.7177778 ≈ 516.8/720,
        // with left at 0.
        part0.setTop(0.017777778f);
        part0.setRight(0.4722222f);
        part0.setBottom(0.7177778f);
        part0.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image0 = new TPImageItem();
        part0.setImgItem(image0);
        image0.setPath("/img/pic_t.png");

        TPItemBase part1 = new TPItemBase();
        // For the second image, left 0.5566667 ≈ 400.8/720, top 0.9177778 ≈ 660.8/720, right is
        // 14/720 and bottom is 10/720.
        part1.setLeft(0.5566667f);
        part1.setTop(0.9177778f);
        part1.setRight(0.019444445f);
        part1.setBottom(0.013888889f);
        part1.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image1 = new TPImageItem();
        part1.setImgItem(image1);
        image1.setPath("/img/pic_b.png");

        ArrayList<TPItemBase> templateParts = new ArrayList<TPItemBase>();

        templateParts.add(part0);
        // Both items are added in the order they were built, and the serialized array keeps that
        // order.
        templateParts.add(part1);
        sample.setItems(templateParts);

        Log.e("", "json str = " + JSON.toJSONString(sample));
    }

    // 大话西游
    public void logSecondSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_MOVIES);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("大话西游");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        // A single image with all four edges set: left, top, right and bottom are 10.4, 467.2,
        // 307.2 and 22.4 on the 720 scale.
        part0.setLeft(0.014444444f);
        part0.setTop(0.6488889f);
        part0.setRight(0.42666668f);
        part0.setBottom(0.031111112f);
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

    // 熔炉
    public void logThirdSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_MOVIES);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("熔炉");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        // Left is 254.4, top 124, right 58 and bottom 459.2 on the 720 scale.
        part0.setLeft(0.35333332f);
        part0.setTop(0.17222223f);
        part0.setRight(0.08055556f);
        part0.setBottom(0.6377778f);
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

    // 少林足球
    public void logFourthSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_MOVIES);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("少林足球");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        part0.setLeft(0.0f);
        part0.setTop(0.0f);
        part0.setRight(0.0f);
        // Left, top and right are 0, and bottom 0.9211111 ≈ 663.2/720.
        part0.setBottom(0.9211111f);
        part0.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image0 = new TPImageItem();
        part0.setImgItem(image0);
        image0.setPath("/img/pic_t.png");

        TPItemBase part1 = new TPItemBase();
        part1.setLeft(0.7438889f);
        part1.setTop(0.92944443f);
        part1.setRight(0.019444445f);
        // 3/180f is float division and equals 12/720 ≈ 0.0167. Right 0.019444445 is 14/720, the
        // same right value as the first sample's second image.
        part1.setBottom(3 / 180f);
        part1.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image1 = new TPImageItem();
        part1.setImgItem(image1);
        image1.setPath("/img/pic_b.png");

        ArrayList<TPItemBase> templateParts = new ArrayList<TPItemBase>();

        templateParts.add(part0);
        templateParts.add(part1);
        sample.setItems(templateParts);

        Log.e("", "json str = " + JSON.toJSONString(sample));
    }

    // 这个杀手不太冷
    public void logFifthSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_MOVIES);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("这个杀手不太冷");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        // Top 0.013888889 = 10/720 and right 14/720 both also appear in this class's first sample;
        // left ≈ 458.8/720 and bottom = 678/720.
        part0.setLeft(0.63722223f);
        part0.setTop(0.013888889f);
        part0.setRight(0.019444445f);
        part0.setBottom(0.94166666f);
        part0.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image0 = new TPImageItem();
        part0.setImgItem(image0);
        image0.setPath("/img/pic_t.png");

        TPItemBase part1 = new TPItemBase();
        // Left and right are equal at 0.2938889 ≈ 211.6/720, with top ≈ 592.4/720 and bottom =
        // 52/720.
        part1.setLeft(0.2938889f);
        part1.setTop(0.82277775f);
        part1.setRight(0.2938889f);
        part1.setBottom(0.072222225f);
        part1.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image1 = new TPImageItem();
        part1.setImgItem(image1);
        image1.setPath("/img/pic_b.png");

        ArrayList<TPItemBase> templateParts = new ArrayList<TPItemBase>();

        templateParts.add(part0);
        templateParts.add(part1);
        sample.setItems(templateParts);

        Log.e("", "json str = " + JSON.toJSONString(sample));
    }
}
