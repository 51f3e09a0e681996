/*
 * Extends ListView with a header whose content height follows a downward drag at the top of the
 * list, and with a tappable footer. onTouchEvent grows or shrinks the header by the finger travel
 * divided by PULL_RATIO. On release, a header taller than mRefreshingHeight starts startRefresh,
 * which pins the header at that height and calls onRefresh; a shorter one collapses. A footer tap
 * sets mLoadingMore and calls onLoadMore. While mRefreshing or mLoadingMore is set, no drag or tap
 * starts another refresh or load, until the owner calls stopRefresh or stopLoadMore.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header and a load-more footer. A pull at the top past the
 * trigger height refreshes (IXListViewListener.onRefresh); a tap on the footer loads more
 * (onLoadMore). The owner ends them with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh(XListView listview);

        void onLoadMore(XListView listview);
    }

    /**
     * Finger travel per pixel of header growth: a 90 px drag adds (int) (90 / 1.8) = 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    /**
     * May stay null; both callbacks are skipped when it is.
     */
    private IXListViewListener mListener;
    private final LinearLayout mHeaderContent;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final TextView mFooter;
    /**
     * 56 dp in pixels, for example 112 px at density 2.0. It is the height held while refreshing,
     * and a release must leave the header strictly taller than this to start a refresh.
     */
    private final int mRefreshingHeight;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mScrollable = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * Raw screen Y of the last touch, or -1 between gestures. A move seen while it is -1 counts as
     * zero travel, so the header cannot jump.
     */
    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(10);
        mRefreshingHeight = dp(56);

        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mHeaderContent.setPadding(0, 0, 0, pad);
        mHeaderHint = new TextView(context);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        header.addView(mHeaderContent);
        // Starts collapsed; only a drag or startRefresh opens it.
        setHeaderHeight(0);
        // Not selectable. The header sits at position 0, which is why the drag checks
        // getFirstVisiblePosition() == 0.
        addHeaderView(header, null, false);

        LinearLayout footerBox = new LinearLayout(context);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        // Vertical padding is 1.5 times pad: with pad 20 px it is 30 px.
        mFooter.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
        mFooter.setText("查看更多");
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while loading or disabled, so onLoadMore fires once per
                // stopLoadMore.
                if (mPullLoadEnable && !mLoadingMore) {
                    mLoadingMore = true;
                    mFooter.setText("正在加载...");
                    if (mListener != null) {
                        mListener.onLoadMore(XListView.this);
                    }
                }
            }
        });
        footerBox.addView(mFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerBox, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        // Gates only the drag; startRefresh still works when this is false.
        mPullRefreshEnable = enable;
    }

    /**
     * Shows or hides the load-more footer.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // Turning loading off also clears the loading state, so the footer shows its idle text
        // when it is turned back on.
        mFooter.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            stopLoadMore();
        }
    }

    /**
     * false: moves of a finger neither scroll the list nor pull the header.
     */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    /**
     * Shows the header as refreshing and calls onRefresh.
     */
    public void startRefresh() {
        mRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        // Same height a released drag is held at, so the header does not jump when the refresh
        // starts.
        setHeaderHeight(mRefreshingHeight);
        // Scrolls back to the top so the header is visible.
        setSelection(0);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderHint.setText("下拉刷新");
        // Collapsing to 0 lets the next ACTION_MOVE treat the header as closed again.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        mFooter.setText("查看更多");
    }

    /**
     * Header time text for data shown from the cache (0 = no time yet).
     */
    public void setCacheTime(long time) {
        // A time of 0 or less clears the text.
        mHeaderTime.setText(time > 0 ? "缓存时间: " + format(time) : "");
    }

    /**
     * Header time text after a successful refresh from the network.
     */
    public void setSuccRefreshTime(long time) {
        mHeaderTime.setText("最后更新: " + format(time));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A row may take the down event; the pull is measured from it all the same.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Consumes the move without calling super, so the list does not scroll.
                if (!mScrollable) {
                    return true;
                }
                // getRawY is relative to the screen, so the list scrolling under the finger does
                // not change the measured travel.
                float dy = mLastY < 0 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = headerHeight();
                // Pulls only at the top of the list, and only when the header is already open (so
                // an upward move can shrink it) or the finger moves down. With height 0 and dy < 0
                // the event falls through to a normal scroll.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // Clamped at 0: a height of 40 with dy of -90 gives 40 - 50 = -10, which
                    // becomes 0.
                    setHeaderHeight(Math.max(0, height + (int) (dy / PULL_RATIO)));
                    mHeaderHint.setText(headerHeight() > mRefreshingHeight ? "松开刷新" : "下拉刷新");
                    // Returning true skips super, so the list stays pinned at the top while the
                    // header grows.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // While refreshing, a release leaves the header pinned.
                if (!mRefreshing && headerHeight() > 0) {
                    // Only ACTION_UP can trigger a refresh; a cancel collapses the header.
                    // Example: 120 > 112 starts a refresh, while exactly 112 collapses it.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && headerHeight() > mRefreshingHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Down and up always reach super, so row clicks and flings keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * Sets the height of the header's content. The header itself stays wrap_content: ListView
     * measures a header of height 0 as unbounded, and replacing its params would lose its view type.
     */
    private void setHeaderHeight(int height) {
        mHeaderContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private int headerHeight() {
        // Reads the requested height, not the measured one, so it is valid before layout.
        return mHeaderContent.getLayoutParams().height;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which truncates
        // to 15.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String format(long time) {
        // A new formatter per call, so no instance is shared between calls; it uses the default
        // time zone.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
