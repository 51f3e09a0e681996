package com.telnovel.game;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import net.tsz.afinal.FinalBitmap;

/**
 * The app's process-wide state, set once in onCreate and read through the statics.
 */
public class MainApplication extends Application {

    /** Used when the device reports no ANDROID_ID, so IMEI is never null. */
    private static final String UNKNOWN_DEVICE_ID = "000000000000000";

    public static Context context;
    /** The device id: ANDROID_ID, never null. */
    public static String IMEI;
    /** Name of the page the user is on, for the page statistics. */
    public static String currentTabName;
    public static int screenWidth;
    public static int screenHight;
    public static String gameCode;
    public static FinalBitmap fb;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        IMEI = TextUtils.isEmpty(androidId) ? UNKNOWN_DEVICE_ID : androidId;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHight = dm.heightPixels;

        gameCode = getString(R.string.app_id);
        fb = FinalBitmap.create(this);
    }
}
