package com.telnovel.game.parse;

import android.content.Context;

import com.telnovel.game.bean.PlayerVideoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a video list response into PlayerVideoBean objects, and stores the response's success
 * flag and total count in public fields as a side effect of parseToList.
 */
public class MyVideoListParser {
	public int success;
	public long total;
	public ArrayList<PlayerVideoBean> parseToList(String str,Context context) {
		// Null input returns an empty list and leaves success and total as any earlier call set
		// them.
		if (str == null) {
			return new ArrayList<PlayerVideoBean>();
		} else {
			ArrayList<PlayerVideoBean> list = new ArrayList<PlayerVideoBean>();
			try {
				JSONObject json = new JSONObject(str);
				success = json.optInt("success");
				// Items are read only when success is 1 and data is present; otherwise the list
				// stays empty.
				if (success==1&&!json.isNull("data")) {
					JSONObject dataRes = json.optJSONObject("data");
					// A missing video array throws, the exception is caught below, and total stays
					// unchanged, so the list comes back empty.
					JSONArray array = dataRes.getJSONArray("video");
					total=dataRes.optLong("total");
					if (array != null) {
						for (int i = 0, c = array.length(); i < c; i++) {
							JSONObject jsonObj = array.optJSONObject(i);
							PlayerVideoBean entity = PlayerVideoBean.createFromJSON(jsonObj);
							list.add(entity);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;
		}
	}

}
