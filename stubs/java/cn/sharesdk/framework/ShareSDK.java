/*
 * Stand-in for ShareSDK (cn.sharesdk), the share service, which no package registry serves.
 * Only the members the app calls. It sends nothing anywhere: each share is recorded in
 * ShareSDK.shares and logged.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

	static final String TAG = "ShareSDK";

	/** One line per share handed to Platform.share, in order. */
	public static final List<String> shares = new ArrayList<String>();

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		Log.i(TAG, "initSDK");
	}

	/** The same Platform for the same name, so its PlatformDb keeps what was put into it. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	static synchronized void record(String line) {
		shares.add(line);
		Log.i(TAG, line);
	}
}
