package com.telnovel.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Pages built in three steps: setContentView(), initViews(), initData(), called in that order
 * from onCreate.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView();
        initViews();
        initData();
    }

    /** Reads the intent and sets the layout. */
    abstract void setContentView();

    /** Looks up the views of the layout. */
    abstract void initViews();

    /** Fills the views and starts loading. */
    abstract void initData();
}
