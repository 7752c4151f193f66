/*
 * Keeps shop data in a private preferences file through one lazily created instance: a
 * last-modified string, a cached JSON string and a shopping flag. It also rewrites shop URLs to
 * another host when a system property asks for it.
 */
package com.zenrivo.imark;

import android.content.Context;
import android.content.SharedPreferences;

public class ShopPreferences {
    private static final String SHOP_SHARE_FILE = "shop_share_file";
    private static final String LAST_MODIFIED_KEY = "last-modified";
    private static final String JSON_OBJECT_KEY = "json_object";
    private static final String SHOPPING_KEY = "shopping";

    private static ShopPreferences instance = null;

    private SharedPreferences preferences = null;

    private ShopPreferences(Context context) {
        preferences = context.getSharedPreferences(SHOP_SHARE_FILE,
                Context.MODE_PRIVATE);
    }

    /**
     * The context is used only when the instance is built; later calls ignore the one passed.
     */
    public static ShopPreferences getInstance(Context context) {
        if (instance == null || instance.preferences == null) {
            instance = new ShopPreferences(context);
        }
        return instance;
    }

    /**
     * The shop's address; the system property imark.shop (for example http://127.0.0.1:8090, the
     * stand-in server) replaces its scheme, host and port.
     */
    public static String getShopUrl(String url) {
        String shop = System.getProperty("imark.shop");
        if (shop == null || shop.length() == 0) {
            return url;
        }
        return shop + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public void setLastModified(String lastModified) {
        preferences.edit().putString(LAST_MODIFIED_KEY, lastModified).commit();
    }

    public String getLastModified() {
        // Returns an empty string when nothing was stored.
        return preferences.getString(LAST_MODIFIED_KEY, "");
    }

    public void setJsonObject(String jsonObject) {
        preferences.edit().putString(JSON_OBJECT_KEY, jsonObject).commit();
    }

    public String getJsonObject() {
        return preferences.getString(JSON_OBJECT_KEY, "");
    }

    public void setShopping(boolean isShopping) {
        preferences.edit().putBoolean(SHOPPING_KEY, isShopping).commit();
    }

    public boolean isShopping() {
        return preferences.getBoolean(SHOPPING_KEY, false);
    }
}
