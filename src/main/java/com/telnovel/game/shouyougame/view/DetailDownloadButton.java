package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.shouyougame.bean.MobileGameModel;

/**
 * Downloads a game: a tap hands the game's apk url to PageCtrl.startDownloadAPK.
 */
public class DetailDownloadButton extends Button {

    public DetailDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownloadModel(final MobileGameModel model) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PageCtrl.startDownloadAPK(getContext(), model.getDownloadUrl(), model.getDownloadPotion());
            }
        });
    }
}
