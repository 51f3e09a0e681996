package com.telnovel.game.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of requests.
 */
public class ParamParseUtil {

    /**
     * Body of the album details request (103): {"albumId": albumId}.
     */
    public static JSONObject paramsAlbumDetails(String albumId) {
        JSONObject json = new JSONObject();
        try {
            json.put("albumId", albumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
