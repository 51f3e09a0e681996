/*
 * Shows the atlas-strategy upload page: a title bar with a fixed title.
 */
package com.telnovel.game;

/**
 * 上传图集攻略
 */
public class UploadAtlasStrategyActivity extends TitlePageActivity {

    @Override
    protected String getPageTitle() {
        return "上传图集攻略";
    }
}
