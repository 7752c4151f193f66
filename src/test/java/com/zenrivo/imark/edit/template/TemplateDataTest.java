package com.zenrivo.imark.edit.template;

import com.zenrivo.imark.AppTest;
import com.zenrivo.imark.ClassifyItem;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TemplateDataTest extends AppTest {

    @Test
    public void categoriesAndListsComeFromTheShippedTemplates() throws Exception {
        ArrayList<WMTemplate> strip = new ArrayList<WMTemplate>();
        TemplateData.instance().setArrayListTemplate(strip, 0);
        assertTrue(strip.isEmpty()); // before init
        TemplateData.instance().startInit(1);
        idleUntil(() -> TemplateData.instance().getInitState() == TemplateData.INITSUCCESS);

        ArrayList<WMTemplate> all = TemplateData.instance().templateList();
        assertEquals(TemplateTag.KTTAG_KONG, all.get(0).getTag());
        for (int i = 1; i < all.size(); i++) {
            assertEquals((i - 1) / 5, all.get(i).getTag()); // categories together, in tag order
        }
        int[] names = { R.string.indicator_text0, R.string.indicator_text1, R.string.indicator_text2,
                R.string.indicator_text3, R.string.indicator_text4 };
        ArrayList<ClassifyItem> categories = TemplateData.instance().getwClassisList();
        for (int i = 0; i < names.length; i++) {
            assertEquals(i, categories.get(i).getId());
            assertEquals(IApplication.instance.getString(names[i]), categories.get(i).getName());
        }

        TemplateData.instance().setArrayListTemplate(strip, 0);
        assertEquals(TemplateTag.KTTAG_KONG, strip.get(1).getTag());
        assertEquals("情人节", strip.get(2).getName());
        strip.clear();
        TemplateData.instance().setArrayListTemplate(strip, 3);
        assertEquals(all.subList(16, 21), strip);
        assertSame(all.get(16), strip.get(0));
        assertEquals("template/31_yihupiaobo", strip.get(0).getPath());
    }
}
