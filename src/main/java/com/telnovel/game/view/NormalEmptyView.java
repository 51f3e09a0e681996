package com.telnovel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.game.R;

/**
 * Stands in for a list or page that has nothing to show: loading (type 1), error (type 2) or
 * empty (type 3), each with its text. It is clickable, so a page can reload on a tap. Whether it
 * is shown is up to the page.
 */
public class NormalEmptyView extends LinearLayout {

    private ProgressBar mProgress;
    private TextView mTextTv;
    private int mEmptyType = 1;
    private String mLoadingText = "正在加载...";
    private String mErrorText;
    private String mEmptyText = "暂无内容";

    public NormalEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        mErrorText = context.getString(R.string.loading_text);
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        mProgress = (ProgressBar) findViewById(R.id.empty_progress);
        mTextTv = (TextView) findViewById(R.id.empty_text);
        setEmptyType(1);
    }

    /**
     * 1 loading, 2 error, 3 empty; the progress wheel shows only while loading.
     */
    public void setEmptyType(int type) {
        mEmptyType = type;
        mProgress.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        if (type == 1) {
            mTextTv.setText(mLoadingText);
        } else if (type == 2) {
            mTextTv.setText(mErrorText);
        } else {
            mTextTv.setText(mEmptyText);
        }
    }

    /** Changes the loading text (shown at once if loading). */
    public void setLoadingRes(int resId) {
        mLoadingText = getContext().getString(resId);
        setEmptyType(mEmptyType);
    }

    /** Changes the error text (shown at once if in error). */
    public void setErrorRes(int resId) {
        mErrorText = getContext().getString(resId);
        setEmptyType(mEmptyType);
    }
}
