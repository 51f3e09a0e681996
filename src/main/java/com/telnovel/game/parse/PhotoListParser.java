package com.telnovel.game.parse;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the album details answer (request 103):
 * {"success":1,"data":{"albumId":"..","total":N,"photo":[{"id":"..","picUrl":"http://.."},..]}}.
 */
public class PhotoListParser {

	/**
	 * The picUrl of the album's first photo; null for null or bad input, a failed answer, no
	 * photo, or a first photo without a picture.
	 */
	public static String parseFirstPhotoPicUrl(String str) {
		if (str == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(str);
			if (json.optInt("success") != 1 || json.isNull("data")) {
				return null;
			}
			JSONObject data = json.optJSONObject("data");
			JSONArray photos = data == null ? null : data.optJSONArray("photo");
			JSONObject first = photos == null ? null : photos.optJSONObject(0);
			if (first == null || first.isNull("picUrl")) {
				return null;
			}
			String url = first.optString("picUrl");
			return TextUtils.isEmpty(url) ? null : url;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
