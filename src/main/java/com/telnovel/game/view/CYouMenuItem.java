package com.telnovel.game.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.util.CommonUtils;

/**
 * A cell of the menu grid: the menu's icon (menuIv) and name (menuTv), and a download button
 * (downloadGameBigBt) that only a download cell shows.
 */
public class CYouMenuItem extends LinearLayout {

    public CYouMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_menu_item, this, true);
    }

    /**
     * Shows the menu and opens its page on a tap (nothing opens when CommonUtils.readyMyIntent
     * has no page for it). The icon is the drawable named by the menu, the launcher icon when it
     * names none. menuStyle is the grid's style; every caller passes 9 (rows of three).
     */
    public void initData(final StrategyMenu menu, int menuStyle) {
        ((TextView) findViewById(R.id.menuTv)).setText(menu.getMenuName());
        ((ImageLoadView) findViewById(R.id.menuIv)).setImageResource(
                CommonUtils.getDrawableByPicName(menu.getMenuIcon(), getContext()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CommonUtils.readyMyIntent(getContext(), menu);
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            }
        });
    }
}
