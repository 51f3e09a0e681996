/*
 * Stand-in for Tencent Xinge's XGPushManager (com.tencent.android.tpush), the push service, which
 * no package registry serves. Only the members the app calls; it receives nothing: each call is
 * recorded in XGPushManager.calls and logged.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class XGPushManager {

	/** One line per call, e.g. "onActivityStarted WebViewActivity". */
	public static final List<String> calls = new ArrayList<String>();

	public static void onActivityStarted(Activity activity) {
		record("onActivityStarted " + activity.getClass().getSimpleName());
	}

	public static void onActivityStoped(Activity activity) {
		record("onActivityStoped " + activity.getClass().getSimpleName());
	}

	private static synchronized void record(String line) {
		calls.add(line);
		Log.i("XGPushManager", line);
	}
}
