package com.telnovel.game.util;

import android.util.Log;

/**
 * Trace log of the app's checks.
 */
public class TestUtils {
    private static final String TAG = "TestUtils";

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
