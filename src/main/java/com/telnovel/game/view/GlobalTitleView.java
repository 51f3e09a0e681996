package com.telnovel.game.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;

/**
 * The title bar of the pages: back, title, a "more" button and two buttons the page sets itself
 * (global_title_right_custom_btn and a second one to its left). Only back shows until the page
 * shows the others.
 */
public class GlobalTitleView extends FrameLayout {

    private ImageView mBackView;
    private TextView mTitleTv;
    private Button mMoreBtn;
    private Button mRightDiyBtn;
    private Button mRightDiyBtn2;

    public GlobalTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_global_title, this, true);
        mBackView = (ImageView) findViewById(R.id.global_title_back);
        mTitleTv = (TextView) findViewById(R.id.global_title_text);
        mMoreBtn = (Button) findViewById(R.id.global_title_more_btn);
        mRightDiyBtn = (Button) findViewById(R.id.global_title_right_custom_btn);
        mRightDiyBtn2 = (Button) findViewById(R.id.global_title_right_custom_btn2);

        // Back closes the page the bar is on, unless the page sets its own listener.
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitle(int resId) {
        mTitleTv.setText(resId);
    }

    /** For long titles: keeps the start and the end and cuts the middle. */
    public void setLongerTitleMiddleEffect() {
        mTitleTv.setSingleLine(true);
        mTitleTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    public void setMoreBtnVisible(boolean visible) {
        mMoreBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackVisible(boolean visible) {
        mBackView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackImage(int resId) {
        mBackView.setImageResource(resId);
    }

    /** Replaces the default back action (closing the page). */
    public void setBackOnClickListener(OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    public View getBackView() {
        return mBackView;
    }

    public void setRightDiyBtnVisible(boolean visible) {
        mRightDiyBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightDiyBtnIcon(int resId) {
        mRightDiyBtn.setBackgroundResource(resId);
    }

    public void setRightDiyBtnTextColor(int color) {
        mRightDiyBtn.setTextColor(color);
    }

    public void setRightDiyBtnOnClickListener(OnClickListener listener) {
        mRightDiyBtn.setOnClickListener(listener);
    }

    public Button getRightDiyBtn() {
        return mRightDiyBtn;
    }

    /** The second button stays hidden until the page shows it through getRightDiyBtn2(). */
    public void setRightDiyBtnIcon2(int resId) {
        mRightDiyBtn2.setBackgroundResource(resId);
    }

    public Button getRightDiyBtn2() {
        return mRightDiyBtn2;
    }
}
