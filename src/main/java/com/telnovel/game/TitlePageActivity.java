package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnovel.game.view.GlobalTitleView;

/**
 * A page that the app opens but whose content the app does not have: it shows the title bar with
 * the page's title, and back closes it.
 */
public abstract class TitlePageActivity extends Activity {

    protected GlobalTitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new GlobalTitleView(this, null);
        mTitleView.setTitle(getPageTitle());
        page.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(page);
    }

    /** The "title" extra; pages opened without one override this. */
    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }
}
