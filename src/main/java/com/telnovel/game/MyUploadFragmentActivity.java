/*
 * Shows the upload-records page: a title bar with a fixed title.
 */
package com.telnovel.game;

/**
 * 上传记录
 */
public class MyUploadFragmentActivity extends TitlePageActivity {

    @Override
    protected String getPageTitle() {
        return "上传记录";
    }
}
