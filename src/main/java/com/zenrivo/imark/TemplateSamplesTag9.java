/*
 * Builds five single-image sample templates under one tag and logs each as fastjson text at error
 * level, returning nothing. Each method stamps two clock readings as time strings, sets one image
 * item and its path, wraps it in a one-element list and serializes it. Edge values mix decimals
 * with fractions over 90, 180 and 36, and all of them reduce to the 720 scale.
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

public class TemplateSamplesTag9 {
    public final float baseSize = 52f;

    public void logFirstSample() {
        // A new template is created on every call, so nothing carries over between methods or
        // between repeated calls.
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_TELL_TURES);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("已有女友");
        // Language 0 and version 1 are the same in every sample of this class.
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        part0.setLeft(0f);
        // Top 0.47777778 = 344/720 and right 0.6333333 = 456/720; left and bottom are 0.
        part0.setTop(0.47777778f);
        part0.setRight(0.6333333f);
        part0.setBottom(0f);
        part0.setType(TPItemType.KTYPE_IMG);
        // 图片
        TPImageItem image0 = new TPImageItem();
        part0.setImgItem(image0);
        image0.setPath("/img/pic.png");

        ArrayList<TPItemBase> templateParts = new ArrayList<TPItemBase>();

        templateParts.add(part0);
        sample.setItems(templateParts);

        // The JSON string is built before the call, even when the error level is filtered out.
        Log.e("", "json str = " + JSON.toJSONString(sample));
    }

    // 没有女友
    public void logSecondSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_TELL_TURES);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("没有女友");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        part0.setLeft(0f);
        // Top 0.5733333 ≈ 412.8/720 and right 0.25555557 = 184/720, with the other two edges at 0.
        part0.setTop(0.5733333f);
        part0.setRight(0.25555557f);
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

    // 磨人的小妖精
    public void logThirdSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_TELL_TURES);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("磨人的小妖精");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        // Left ≈ 95.2/720 and top ≈ 436/720, with right and bottom at 0.
        part0.setLeft(0.13222222f);
        part0.setTop(0.60555553f);
        part0.setRight(0.0f);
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

    // 求男朋友
    public void logFourthSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_TELL_TURES);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("求男朋友");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        // Left 0.5 is 360/720.
        part0.setLeft(0.5f);
        // The f suffix keeps this float division; 55 / 90 in ints would give 0. 55/90f equals
        // 440/720 ≈ 0.6111.
        part0.setTop(55 / 90f);
        part0.setRight(0.0f);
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

    // 已有男友
    public void logFifthSample() {
        WMTemplate sample = new WMTemplate();
        sample.setVersion(1);
        sample.setTag(TemplateTag.KTTAG_TELL_TURES);
        sample.setBuildTime(System.currentTimeMillis() + "");
        sample.setLastUsedTime(System.currentTimeMillis() + "");
        sample.setName("已有男友");
        sample.setLanguage(0);

        TPItemBase part0 = new TPItemBase();
        // 73/180f = 292/720 ≈ 0.4056 and, below, 21/36f = 420/720 ≈ 0.5833; top and right are 0.
        part0.setLeft(73 / 180f);
        part0.setTop(0f);
        part0.setRight(0.0f);
        // Written as a float fraction so it is not truncated to 0 by integer division.
        part0.setBottom(21 / 36f);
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
