/*
 * Checks that every public no-argument method on the ten template builder classes logs a line
 * starting with "json str = " whose JSON survives a fastjson round trip through WMTemplate
 * unchanged. Together these methods must give 50 templates with distinct tag plus name. Each of
 * the 25 shipped asset des files must equal its builder's JSON once the buildTime and lastUsedTime
 * pairs are stripped.
 */
package com.zenrivo.imark;

import com.alibaba.fastjson.JSON;
import com.zenrivo.imark.edit.template.WMTemplate;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class TemplateBuildersTest extends AppTest {

    @Test
    public void eachBuilderLogsJsonThatReadsBackAndTheShippedDesFilesAreThatJson() throws Exception {
        HashMap<String, String> logged = new HashMap<String, String>();
        for (Class<?> type : new Class<?>[] { FestivalTemplates.class, PinyinTemplates.class,
                TemplateSamplesTag2.class, TemplateSamplesTag3.class, TemplateSamplesTag4.class,
                StoryTemplates.class, FoodTemplates.class, TemplateSamplesTag7.class,
                TemplateSamplesTag8.class, TemplateSamplesTag9.class }) {
            for (Method method : type.getDeclaredMethods()) {
                // Only public methods without parameters are run as builders; others are skipped.
                if (!Modifier.isPublic(method.getModifiers()) || method.getParameterTypes().length > 0) {
                    continue;
                }
                // Clearing the log first means only this method's lines are searched; if there are
                // several matches, the last one wins.
                ShadowLog.clear();
                method.invoke(type.newInstance());
                String json = null;
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    if (item.msg.startsWith("json str = ")) {
                        json = item.msg.substring("json str = ".length());
                    }
                }
                WMTemplate template = JSON.parseObject(json, WMTemplate.class);
                // Serialising the parsed template must give back the logged text exactly, so no
                // field is dropped or renamed on the way.
                assertEquals(type.getSimpleName() + "." + method.getName(), json, JSON.toJSONString(template));
                // Keyed by tag plus name, so two builders making the same template would share a
                // key and bring the count below 50.
                logged.put(template.getTag() + template.getName(), withoutTimes(json));
            }
        }
        assertEquals(50, logged.size());

        String[] folders = IApplication.getAssetManager().list("template");
        assertEquals(25, folders.length);
        for (String folder : folders) {
            InputStream in = IApplication.getAssetManager().open("template/" + folder + "/des");
            String des = new String(TemplateFileHelper.readAllBytes(in), "UTF-8");
            in.close();
            WMTemplate template = JSON.parseObject(des, WMTemplate.class);
            // Each des file is matched to the builder output with the same tag plus name; the
            // folder name labels any failure.
            assertEquals(folder, logged.get(template.getTag() + template.getName()), withoutTimes(des));
        }
    }

    private static String withoutTimes(String json) {
        // Removes each buildTime or lastUsedTime pair with digits only, together with the comma
        // after it; a pair with no comma after it is left alone.
        return json.replaceAll("\"(buildTime|lastUsedTime)\":\"\\d*\",", "");
    }
}
