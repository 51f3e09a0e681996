package com.telnovel.game.shouyougame.bean;

import java.io.Serializable;

/**
 * A mobile game that can be downloaded: its apk url and the page the download starts from.
 */
public class MobileGameModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String downloadUrl;
    private String downloadPotion;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** The page the download is started from, for the download statistics. */
    public String getDownloadPotion() {
        return downloadPotion;
    }

    public void setDownloadPotion(String downloadPotion) {
        this.downloadPotion = downloadPotion;
    }
}
