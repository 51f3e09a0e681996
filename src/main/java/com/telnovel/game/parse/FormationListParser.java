/*
 * Turns the player list answer into FormationBean objects. It also keeps the server's total on the
 * parser instance, where it stays between calls.
 */
package com.telnovel.game.parse;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.util.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析原创列表（玩家图集 / 阵容截图）:
 * {"Code":0,"Message":"","Data":{"total":45,"list":[{...FormationBean...}]}}
 */
public class FormationListParser {

    /** 服务器上的总条数，来自最近一次成功的解析 */
    public int total;

    /**
     * @return the items of the answer; an empty list (never null) for null, bad JSON or a non-zero
     * Code, in which case total is left unchanged
     */
    public ArrayList<FormationBean> parseToFormationList(String json, Context context) {
        ArrayList<FormationBean> list = new ArrayList<FormationBean>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.optJSONObject("Data");
            // A missing Code reads as -1, so an answer without Code counts as a failure, as does a
            // Data that is absent or not an object.
            if (obj.optInt("Code", -1) != 0 || data == null) {
                return list;
            }
            // total is set before the list is read, so an answer with Code 0 but no "list" still
            // updates it. A missing total gives 0.
            total = data.optInt("total");
            JSONArray array = data.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Entries for which createFromJSON returns null are skipped, so the result can
                    // be shorter than the server's list.
                    FormationBean bean = FormationBean.createFromJSON(array.optJSONObject(i));
                    if (bean != null) {
                        list.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            // Text that is not valid JSON is only logged, and the method returns the empty list.
            L.e("FormationListParser", "bad list json: " + e.getMessage());
        }
        return list;
    }
}
