package com.telnovel.game;

/**
 * 攻略分类 (extras title, strategy_id, strategy_menu_id, game_code)
 */
public class StrategyGroupActivity extends TitlePageActivity {

    /** Menu id of the menu named "攻略分类", set by CommonUtils.readyIntent when it opens that menu. */
    public static String Strategy_GROUP_MENU_ID;
}
