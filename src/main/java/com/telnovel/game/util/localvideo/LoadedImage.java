package com.telnovel.game.util.localvideo;

import android.graphics.Bitmap;

/**
 * A video thumbnail, kept by LocalVideoActivity across a configuration change.
 */
public class LoadedImage {

    private Bitmap bitmap;

    public LoadedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
