/*
 * Shows the personal-center page: a title bar with a fixed title.
 */
package com.telnovel.game;

/**
 * 个人中心
 */
public class MyActivity extends TitlePageActivity {

    @Override
    protected String getPageTitle() {
        return "个人中心";
    }
}
