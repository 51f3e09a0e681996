package com.telnovel.game.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One menu of the start page. menuType tells which page it opens (see CommonUtils.readyIntent);
 * menuIcon is the name of a drawable.
 */
public class StrategyMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String menuId;
    private String menuName;
    private String menuType;
    private String menuIcon;
    private String strategyId;
    private String strategyType;
    private String pageUrl;
    private String apkUrl;
    private boolean isList;
    private String giftId;
    private String giftName;
    private ArrayList<StrategyMenu> subMenus;

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    /** For a gift menu (type 10): true opens the gift list, false one gift's page. */
    public boolean isList() {
        return isList;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    /** Never null: a menu without submenus has an empty list. */
    public List<StrategyMenu> getSubMenus() {
        return subMenus;
    }

    /**
     * Returns null for null input. Absent keys give "" (false for isList), and the icon null so
     * that CommonUtils.getDrawableByPicName falls back to the launcher icon.
     */
    public static StrategyMenu createFromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        StrategyMenu bean = new StrategyMenu();
        bean.menuId = json.optString("menuId");
        bean.menuName = json.optString("menuName");
        bean.menuType = json.optString("menuType");
        bean.menuIcon = json.optString("menuIcon", null);
        bean.strategyId = json.optString("strategyId");
        bean.strategyType = json.optString("strategyType");
        bean.pageUrl = json.optString("pageUrl");
        bean.apkUrl = json.optString("apkUrl");
        bean.isList = json.optBoolean("isList");
        bean.giftId = json.optString("giftId");
        bean.giftName = json.optString("giftName");
        bean.subMenus = new ArrayList<StrategyMenu>();
        JSONArray subs = json.optJSONArray("subMenus");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                StrategyMenu sub = createFromJSON(subs.optJSONObject(i));
                if (sub != null) {
                    bean.subMenus.add(sub);
                }
            }
        }
        return bean;
    }
}
