package com.telnovel.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telnovel.game.MainActivityNew;
import com.telnovel.game.R;

public class PhoneUtils {

    /**
     * The user agent the app sends: the system's http agent, or the Android version and model
     * when the system has none, followed by the app's package and version.
     */
    public static String getDeviceUA(Context context) {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.length() == 0) {
            agent = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        }
        return agent + " " + context.getPackageName() + "/" + getCurrentAppVersionName(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return CheckNetWorkStatus.isNetworkAvailable(context);
    }

    /**
     * The versionName of the manifest, "" when it has none.
     */
    public static String getCurrentAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The package the app's resources are generated in (R's package), which getIdentifier needs.
     */
    public static String getPkgNameByResource(Context context) {
        return context.getResources().getResourcePackageName(R.string.app_name);
    }

    /**
     * The application meta-data "CHANNEL" of the manifest, "" when it is missing.
     */
    public static String get_Channel_ID(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("CHANNEL") != null) {
                return String.valueOf(ai.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Leaves the page for the start page.
     */
    public static void goBackOperate(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivityNew.class));
        activity.finish();
    }
}
