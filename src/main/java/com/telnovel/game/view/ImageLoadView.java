package com.telnovel.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnovel.game.MainApplication;

/**
 * An image loaded from a url through the app's image cache (MainApplication.fb); the default
 * image shows until the loaded one arrives.
 */
public class ImageLoadView extends ImageView {

    private int defBitmapResID;

    public ImageLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The image shown while loading (and when nothing loads). */
    public void setDefBitmapResID(int resId) {
        defBitmapResID = resId;
    }

    /** Shows the image no larger than width x height pixels, keeping its proportions. */
    public void setTargetWH(int width, int height) {
        setAdjustViewBounds(true);
        setMaxWidth(width);
        setMaxHeight(height);
    }

    public void loadImage(String url) {
        if (defBitmapResID != 0) {
            setImageResource(defBitmapResID);
        }
        if (!TextUtils.isEmpty(url)) {
            MainApplication.fb.display(this, url);
        }
    }
}
