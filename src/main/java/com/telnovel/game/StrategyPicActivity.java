package com.telnovel.game;

/**
 * 攻略图片 (extras title, strategy_id, strategy_menu_id)
 */
public class StrategyPicActivity extends TitlePageActivity {
}
