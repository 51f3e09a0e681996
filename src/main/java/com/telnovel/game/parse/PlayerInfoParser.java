package com.telnovel.game.parse;

import com.telnovel.game.bean.PlayerInfoResponse;
import com.telnovel.game.bean.PlayeyInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a player info JSON response into a PlayerInfoResponse holding its code, its message and
 * the userExt data.
 */
public class PlayerInfoParser {
	
	/**
	 * 解析json
	 * @param str
	 * @return
	 */
	public static PlayerInfoResponse parsePlayerinfoResponse(String str) {
		PlayerInfoResponse playerInfoResponse = new PlayerInfoResponse();
		// Null input yields null. Malformed JSON yields a response holding only the fields set
		// before the exception.
		if (str == null) {
			playerInfoResponse = null;
		} else {
			try {
				JSONObject json = new JSONObject(str);
				/*
				 * 设置code
				 */
				playerInfoResponse.setCode(json.optInt("Code"));
				/*
				 * 设置message
				 */
				playerInfoResponse.setMessage(json.optString("Message"));
				/*
				 * 解析json的data
				 */
				if (!json.isNull("Data")) {
					// Data and userExt are each read back as strings and then parsed again as JSON
					// objects.
					String data = json.optString("Data");
					PlayeyInfoBean playeyInfoBean = new PlayeyInfoBean();
					JSONObject jo = new JSONObject(data);
					// Without userExt the bean is set to null; without Data the setter is not
					// called at all.
					if (!jo.isNull("userExt")) {
						String dataExt = jo.getString("userExt");
						JSONObject joExt = new JSONObject(dataExt);
						playerInfoResponse.setPlayeyInfoBean(playeyInfoBean.createFromJson(joExt));
					}else {
						playerInfoResponse.setPlayeyInfoBean(null);
					}
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return playerInfoResponse;
	}

}
