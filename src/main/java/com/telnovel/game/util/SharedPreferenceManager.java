/*
 * Reads and removes single string values in a named preferences file that is private to the app.
 */
package com.telnovel.game.util;

import android.content.Context;

/**
 * String values kept in the app's named SharedPreferences files.
 */
public class SharedPreferenceManager {

    public static String read(Context context, String spName, String key, String defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void clear(Context context, String spName, String key) {
        // commit writes at once and blocks until the value is stored; its success result is
        // ignored.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
