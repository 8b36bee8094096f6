/*
 * Reads and writes string values in the app's default SharedPreferences, by key.
 */
package com.selrator.windowcamera.wincamphotoandvideo.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String values in the app's default SharedPreferences.
 */
public class Utils {

    public static String getPref(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPref(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
