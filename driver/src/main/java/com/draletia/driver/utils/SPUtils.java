/*
 * One SPUtils per file name is cached in INSTANCES, each wrapping the app-private
 * SharedPreferences of that name.
 */
package com.draletia.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Strings kept in one of the app's SharedPreferences files.
 */
public final class SPUtils {

    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads asking for a new name get the same object.
     */
    public static synchronized SPUtils getInstance(String name) {
        SPUtils instance = INSTANCES.get(name);
        if (instance == null) {
            instance = new SPUtils(name);
            INSTANCES.put(name, instance);
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but the new value can be read back at once.
        sp.edit().putString(key, value).apply();
    }

    /** The value, or "" where there is none. */
    public String getString(String key) {
        return sp.getString(key, "");
    }
}
