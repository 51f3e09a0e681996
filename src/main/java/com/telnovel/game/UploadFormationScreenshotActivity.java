/*
 * Shows the formation-screenshot upload page: a title bar with a fixed title.
 */
package com.telnovel.game;

/**
 * 上传阵容截图
 */
public class UploadFormationScreenshotActivity extends TitlePageActivity {

    @Override
    protected String getPageTitle() {
        return "上传阵容截图";
    }
}
