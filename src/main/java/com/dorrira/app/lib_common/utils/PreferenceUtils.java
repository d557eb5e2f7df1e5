/*
 * Reads and writes boolean, int, String and float values, and removes keys, in one private
 * SharedPreferences file named by PREFERENCES2_NAME. The file is fetched from the application
 * context on every call.
 */
package com.dorrira.app.lib_common.utils;

import android.content.Context;

import com.dorrira.app.lib_common.base.BaseApplication;

public class PreferenceUtils {

    private static final String PREFERENCES2_NAME = "com_dorrira_app";


    public static void putBoolean2(String key, boolean value) {
        // commit() writes to disk synchronously on the calling thread, and its success flag is
        // ignored. Each put replaces any earlier value stored under key.
        BaseApplication.getInstance().getSharedPreferences(PREFERENCES2_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean2(String key, boolean defaultValue) {
        // defaultValue is returned when key is absent. A key stored under another type makes the
        // getter throw ClassCastException.
        return BaseApplication.getInstance().getSharedPreferences(PREFERENCES2_NAME,
                Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putInt2(String key, int value) {
        BaseApplication.getInstance().getSharedPreferences(PREFERENCES2_NAME,
                Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getInt2(String key, int defaultValue) {
        return BaseApplication.getInstance().getSharedPreferences(PREFERENCES2_NAME,
                Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putString2(String key, String value) {
        // Passing a null value removes the key, with the same effect as remove2.
        BaseApplication.getInstance().getSharedPreferences(PREFERENCES2_NAME,
                Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString2(String key, String defaultValue) {
        return BaseApplication.getInstance().getSharedPreferences(PREFERENCES2_NAME,
                Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putFloat2(String key, float value) {
        BaseApplication.getInstance().getSharedPreferences(PREFERENCES2_NAME,
                Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }

    public static float getFloat2(String key, float defaultValue) {
        return BaseApplication.getInstance().getSharedPreferences(PREFERENCES2_NAME,
                Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    public static void remove2(String key) {
        // Removing a key that is not present changes nothing, but the commit still runs.
        BaseApplication.getInstance().getSharedPreferences(PREFERENCES2_NAME,
                Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
