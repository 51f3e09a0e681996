package com.telnovel.game;

/**
 * 攻略图片组 (extras title, strategy_id, strategy_menu_id, game_code, strategy_type)
 */
public class StrategyPicGroupActivity extends TitlePageActivity {
}
