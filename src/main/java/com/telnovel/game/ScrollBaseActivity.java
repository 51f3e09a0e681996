/*
 * Base activity that only stores itself in mContext during onCreate, for subclasses to use as
 * their Context.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class ScrollBaseActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
