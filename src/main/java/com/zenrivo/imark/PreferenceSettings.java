/*
 * Reads and writes the app's user settings in the default shared preferences through one instance,
 * each getter supplying its own default when the key is absent. Each setter writes synchronously
 * with commit(). The save-as-camera and photo-definition setters also report the new value as a
 * "setting" event through MobclickAgent, with a map holding one label.
 */
package com.zenrivo.imark;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class PreferenceSettings {

    /**
     * These strings are the keys stored on the device; renaming one leaves values saved under the
     * old key unread, so the getters fall back to their defaults.
     */
    public static final String SAVE_AS_CAMERA = "save_as_carmera";
    public static final String PHOTO_DEFINITION = "photo_definition";
    public static final String RESTART_APPLICATION = "restart_application";
    public static final String HAS_SHOW_GUIDE = "has_show_guide";
    public static final String LOCK_V1_0 = "lock_v1.0";
    public static final String LOCK_V1_1 = "lock_v1.1";
    public static final String NEW_REPLY = "new_reply";
    public static final String GUIDE_MORE_TP = "guide_more_tp";

    /**
     * Only DEFINITION_HIGH is tested explicitly; any other number counts as the normal level when
     * reported.
     */
    public static final int DEFINITION_HIGH = 0;
    public static final int DEFINITION_NORMAL = 1;

    /**
     * Created eagerly when the class loads, so IApplication.instance must be set before any call to
     * getInstance.
     */
    private static final PreferenceSettings INSTANCE = new PreferenceSettings();
    private SharedPreferences preferences;

    private PreferenceSettings() {
        preferences = PreferenceManager.getDefaultSharedPreferences(IApplication.instance);
    }

    public static PreferenceSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Defaults to true, so saving stays on until set to false.
     */
    public boolean isSaveAsCamera() {
        return preferences.getBoolean(SAVE_AS_CAMERA, true);
    }

    public void setSaveAsCamera(boolean isSaveAsCamera) {
        // commit() returns only after the write completes, so the value is saved before the event
        // below is sent.
        preferences.edit().putBoolean(SAVE_AS_CAMERA, isSaveAsCamera).commit();

        HashMap<String, String> map = new HashMap<String, String>();
        if (isSaveAsCamera) {
            map.put("autoSaveToAlbum", "checked");
        } else {
            map.put("autoSaveToAlbum", "unChecked");
        }

        MobclickAgent.onEvent(IApplication.instance, "setting", map);
    }

    public int getPhotoDefinition() {
        return preferences.getInt(PHOTO_DEFINITION, DEFINITION_HIGH);
    }

    /**
     * The value is stored unchecked; only the reported label depends on it, so 1 and 5 both report
     * the second label.
     */
    public void setPhotoDefinition(int definition) {
        preferences.edit().putInt(PHOTO_DEFINITION, definition).commit();

        HashMap<String, String> map = new HashMap<String, String>();
        if (definition == DEFINITION_HIGH) {
            map.put("photoDefinition", "高清");
        } else {
            map.put("photoDefinition", "普通");
        }

        MobclickAgent.onEvent(IApplication.instance, "setting", map);
    }

    /**
     * Returns 0 when no restart time has been saved; the long is stored as given, with no unit
     * conversion here.
     */
    public long getRestartApplication() {
        return preferences.getLong(RESTART_APPLICATION, 0);
    }

    public void setRestartApplication(long restartTime) {
        preferences.edit().putLong(RESTART_APPLICATION, restartTime).commit();
    }

    public boolean hasShowGuide() {
        return preferences.getBoolean(HAS_SHOW_GUIDE, false);
    }

    public void setHasShowGuide(boolean hasShowGuide) {
        preferences.edit().putBoolean(HAS_SHOW_GUIDE, hasShowGuide).commit();
    }

    /**
     * Both lock flags default to true until explicitly set to false.
     */
    public boolean isLockV10() {
        return preferences.getBoolean(LOCK_V1_0, true);
    }

    public void setLockV10(boolean lock) {
        preferences.edit().putBoolean(LOCK_V1_0, lock).commit();
    }

    public boolean isLockV11() {
        return preferences.getBoolean(LOCK_V1_1, true);
    }

    public void setLockV11(boolean lock) {
        preferences.edit().putBoolean(LOCK_V1_1, lock).commit();
    }

    public boolean isNewReply() {
        return preferences.getBoolean(NEW_REPLY, false);
    }

    public void setNewReply(boolean isNewReply) {
        preferences.edit().putBoolean(NEW_REPLY, isNewReply).commit();
    }

    /**
     * Defaults to true until set to false.
     */
    public boolean isGuideMoreTp() {
        return preferences.getBoolean(GUIDE_MORE_TP, true);
    }

    public void setGuideMoreTp(boolean isGuideMoreTp) {
        preferences.edit().putBoolean(GUIDE_MORE_TP, isGuideMoreTp).commit();
    }
}
