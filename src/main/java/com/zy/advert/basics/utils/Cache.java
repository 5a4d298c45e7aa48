/*
 * Process-wide store of strings and booleans in the private SharedPreferences file "zy_info".
 * getInstance creates the singleton once and opens the preferences and a single shared editor on
 * the first call with a non-null context. Until then, put drops values silently, and get returns
 * null or the given default. Each put is written with apply, which returns before the disk write
 * finishes.
 */
package com.zy.advert.basics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Cache {
    private static Cache instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private Cache() {

    }

    /**
     * The context is used only to open the preferences the first time; later contexts are ignored.
     */
    public static Cache getInstance(Context context) {
        if (instance == null) {
            instance = new Cache();
        }
        initPreferences(context);
        return instance;
    }

    private static void initPreferences(Context context) {
        if (context == null) {
            return;
        }
        if (preferences == null) {
            preferences = context.getSharedPreferences("zy_info", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = preferences.edit();
            editor.apply();
        }
    }


    /**
     * An empty key is ignored. A null value makes putString behave like removing the key.
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    public void put(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }


    /**
     * Returns null for a missing key or before the preferences are opened.
     */
    public String get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (preferences != null) {
            return preferences.getString(key, null);
        }
        return null;
    }


    /**
     * Falls back to defaultBoolean for an empty key, a missing entry, or unopened preferences.
     */
    public boolean get(String key, boolean defaultBoolean) {
        if (TextUtils.isEmpty(key)) {
            return defaultBoolean;
        }
        if (preferences != null) {
            return preferences.getBoolean(key, defaultBoolean);
        }
        return defaultBoolean;
    }

}
