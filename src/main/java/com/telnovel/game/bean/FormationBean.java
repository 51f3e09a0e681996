/*
 * Holds one original-list item; createFromJSON fills every field except the comment count, which
 * is set afterwards through its setter, and the rest are read through getters.
 */
package com.telnovel.game.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 原创列表中的一项（玩家图集 / 阵容截图）
 */
public class FormationBean {

    private int id;
    private String title;
    private String nickName;
    private String bigCover;
    private int dingCount;
    /**
     * Never null: starts empty and only gets non-empty URLs from the photos array.
     */
    private ArrayList<String> photoUrlList = new ArrayList<String>();
    /** 评论数 */
    private int commentCount;

    /**
     * @return null for null input
     */
    public static FormationBean createFromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        FormationBean bean = new FormationBean();
        // optInt and optString give 0 and "" for absent keys, so any non-null object yields a
        // bean.
        bean.id = json.optInt("id");
        bean.title = json.optString("title");
        bean.nickName = json.optString("nickName");
        // Read from the JSON key "cover".
        bean.bigCover = json.optString("cover");
        bean.dingCount = json.optInt("dingCount");
        JSONArray photos = json.optJSONArray("photos");
        if (photos != null) {
            for (int i = 0; i < photos.length(); i++) {
                String url = photos.optString(i);
                // Empty entries are dropped, e.g. ["a.jpg", ""] yields one URL.
                if (url.length() > 0) {
                    bean.photoUrlList.add(url);
                }
            }
        }
        return bean;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBigCover() {
        return bigCover;
    }

    public int getDingCount() {
        return dingCount;
    }

    /**
     * Returns the bean's own list, so a caller's changes alter the bean.
     */
    public ArrayList<String> getPhotoUrlList() {
        return photoUrlList;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
