/*
 * Stand-in for TalkingData's TCAgent (com.tendcloud.tenddata), the analytics service, which no
 * package registry serves. Only the members the app calls; it sends nothing: each call is
 * recorded in TCAgent.calls and logged.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {

	/** One line per call, e.g. "onEvent 分享 新闻" or "onResume WebViewActivity". */
	public static final List<String> calls = new ArrayList<String>();

	public static void onResume(Activity activity) {
		record("onResume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		record("onPause " + activity.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("onEvent " + eventId + " " + label);
	}

	public static void onPageStart(Context context, String pageName) {
		record("onPageStart " + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		record("onPageEnd " + pageName);
	}

	private static synchronized void record(String line) {
		calls.add(line);
		Log.i("TCAgent", line);
	}
}
