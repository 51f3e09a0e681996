package com.telnovel.game.util.localvideo;

import java.io.Serializable;

/**
 * A video stored on the device, as VideoProvider reads it from MediaStore.
 */
public class LocalVideo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private long duration;
    private String title;

    /**
     * @param duration length in milliseconds
     */
    public LocalVideo(String path, long duration, String title) {
        this.path = path;
        this.duration = duration;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    /** length in milliseconds */
    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }
}
