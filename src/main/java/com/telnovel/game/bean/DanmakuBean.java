package com.telnovel.game.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One danmaku (a comment shown over the video at a time point), read by CYouDanmakuParser from
 * {"timePoint": milliseconds from the start, "content": "text"}.
 */
public class DanmakuBean {

	private long timePoint;
	private String content;

	/**
	 * Returns null when the entry is unusable: null input, no content or an empty one, or no
	 * time point (missing, not a number, or negative).
	 */
	public static DanmakuBean createFromJSON(JSONObject json) {
		if (json == null || json.isNull("content")) {
			return null;
		}
		String content = json.optString("content");
		long timePoint = json.optLong("timePoint", -1);
		if (TextUtils.isEmpty(content) || timePoint < 0) {
			return null;
		}
		DanmakuBean bean = new DanmakuBean();
		bean.timePoint = timePoint;
		bean.content = content;
		return bean;
	}

	/** milliseconds from the start of the video */
	public long getTimePoint() {
		return timePoint;
	}

	public String getContent() {
		return content;
	}
}
