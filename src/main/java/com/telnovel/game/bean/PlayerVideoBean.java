package com.telnovel.game.bean;

import org.json.JSONObject;

/**
 * A player's video, one entry of data.video in the video list answer (MyVideoListParser).
 */
public class PlayerVideoBean {

	private String title;
	private String cover;

	/**
	 * Returns null for null input; absent keys yield "".
	 */
	public static PlayerVideoBean createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		PlayerVideoBean bean = new PlayerVideoBean();
		bean.title = json.optString("title");
		bean.cover = json.optString("cover");
		return bean;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}
}
