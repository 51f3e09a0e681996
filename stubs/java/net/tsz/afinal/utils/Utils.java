/*
 * Stand-in for the third-party image cache afinal (net.tsz.afinal), which no registry serves:
 * only the members the app calls. Written for this project.
 */
package net.tsz.afinal.utils;

import android.content.Context;

import java.io.File;

public class Utils {

    /** The folder uniqueName in the app's cache dir (made if missing). */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File dir = new File(context.getCacheDir(), uniqueName);
        dir.mkdirs();
        return dir;
    }
}
