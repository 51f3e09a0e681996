package com.telnovel.game.shouyougame.parser;

import com.telnovel.game.bean.FormationBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 解析评论数: {"code":0,"data":{"strategy_photos_comment_key_id_7":3,...}}
 */
public class CYCommentCountsParser {

    private static final String KEY_PREFIX = "strategy_photos_comment_key_id_";

    private final List<String> topicSourceIds;

    /**
     * @param topicSourceIds the requested ids, comma separated ("strategy_photos_comment_key_id_7,...")
     */
    public CYCommentCountsParser(String topicSourceIds) {
        this.topicSourceIds = Arrays.asList(topicSourceIds.split(","));
    }

    /**
     * Sets the comment count of each bean whose id was requested and is in the answer.
     */
    public void parseCommentData2(JSONObject json, ArrayList<FormationBean> list) {
        JSONObject data = json.optJSONObject("data");
        if (json.optInt("code", -1) != 0 || data == null || list == null) {
            return;
        }
        for (FormationBean bean : list) {
            String key = KEY_PREFIX + bean.getId();
            if (topicSourceIds.contains(key) && data.has(key)) {
                bean.setCommentCount(data.optInt(key));
            }
        }
    }
}
