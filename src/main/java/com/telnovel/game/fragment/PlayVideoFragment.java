/*
 * Pages player videos into an XListView, reusing the player-photo layout with its order, sex and
 * refresh-time controls hidden. Every request gets a new DataLoadListener stored in
 * lastRequestDataLoadListener, and each callback acts only while it is still that listener, so an
 * answer to a superseded refresh or load-more is dropped. pageNow, mVideoList and the pull-load
 * switch are shared by both paths: refresh resets pageNow to 1 and replaces the list, load-more
 * advances pageNow only after a non-empty page and appends.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.PlayerVideoBean;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.net.RequestManager.DataLoadListener;
import com.telnovel.game.parse.MyVideoListParser;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;

/**
 * 玩家视频 Fragment: the player videos (list type 3, newest first), 20 per page, parsed by
 * MyVideoListParser. A refresh replaces the list with page 1 (a cached page 1 when the network fails),
 * load-more appends the next page.
 */
public class PlayVideoFragment extends Fragment {

    private static final int LIST_TYPE_VIDEO = 3;
    private static final int ORDER_NEWEST = 2;
    private static final int SEX_ALL = 0;
    /**
     * Rows per request; pageNow * PAGE_SIZE is the row count the list should cover when deciding
     * whether load-more stays on.
     */
    private static final int PAGE_SIZE = 20;

    private FragmentActivity mActivity;
    private XListView mListView;
    private NormalEmptyView mEmptyView;
    private final ArrayList<PlayerVideoBean> mVideoList = new ArrayList<PlayerVideoBean>();
    private final MyVideoListParser mParser = new MyVideoListParser();
    private final VideoAdapter mAdapter = new VideoAdapter();
    /**
     * Last page whose rows are shown; reset to 1 by a refresh before its request is sent.
     */
    private int pageNow = 1;
    /**
     * Only the latest request's callbacks change the list.
     */
    private DataLoadListener lastRequestDataLoadListener;
    /**
     * 传给详情页的顶部标题
     */
    private String mActivityDetailTitle = "";

    public void setActivityDetailTitle(String title) {
        mActivityDetailTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragement_playerphoto, null);
        // The video list has no order or sex choice and no ranking refresh time.
        view.findViewById(R.id.typeRadioGroup).setVisibility(View.GONE);
        view.findViewById(R.id.sexRadioGroup).setVisibility(View.GONE);
        view.findViewById(R.id.tvRefreshTime).setVisibility(View.GONE);
        mEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
        // Tapping the empty view starts another refresh, e.g. after a failed or empty first page.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.startRefresh();
            }
        });
        mListView = (XListView) view.findViewById(R.id.listview_formation);
        mListView.setPullRefreshEnable(true);
        // Off until a refresh shows the total exceeds the first page.
        mListView.setPullLoadEnable(false);
        mListView.setScrollable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh(XListView listview) {
                sendRequest2RefreshList();
            }

            @Override
            public void onLoadMore(XListView listview) {
                sendRequest2LoadMore();
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.startRefresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter when the view goes away; the fragment's adapter and list data
        // outlive the view.
        mListView.setAdapter(null);
        super.onDestroyView();
    }

    private void sendRequest2RefreshList() {
        // The empty view's type is 1 while a refresh is pending, 2 after it fails and 3 when page
        // 1 is empty.
        mEmptyView.setEmptyType(1);
        pageNow = 1;
        // Replacing the stored listener makes every earlier request's callbacks do nothing.
        lastRequestDataLoadListener = new DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (this == lastRequestDataLoadListener) {
                    // Only a network answer updates the refresh time; a cached one records the
                    // cache time instead.
                    mListView.setSuccRefreshTime(System.currentTimeMillis());
                    onRefreshSucc(content, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (this == lastRequestDataLoadListener) {
                    mListView.stopRefresh();
                    mEmptyView.setEmptyType(2);
                    if (mActivity != null) {
                        UIHelper.toast(mActivity, error);
                    }
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                if (this == lastRequestDataLoadListener) {
                    mListView.setCacheTime(getCacheTime());
                    // A cached page 1 fills the list through the same path as a network answer.
                    onRefreshSucc(content, this);
                }
            }
        };
        RequestManager.getInstance(mActivity).requestData(RequestBuilder.getPlayerListRequest(LIST_TYPE_VIDEO,
                ORDER_NEWEST, SEX_ALL, pageNow, PAGE_SIZE), lastRequestDataLoadListener, 504);
    }

    private void sendRequest2LoadMore() {
        // The wanted page is fixed here but pageNow is not advanced yet, so a failed or empty
        // load-more leaves it unchanged and the same page is asked for again next time.
        final int page = pageNow + 1;
        lastRequestDataLoadListener = new DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (this == lastRequestDataLoadListener) {
                    ArrayList<PlayerVideoBean> list = mParser.parseToList(content, mActivity);
                    mListView.stopLoadMore();
                    if (list.isEmpty()) {
                        // An empty page ends paging: it is kept out of the cache and load-more is
                        // switched off.
                        setShouldSaveCache(false);
                        mListView.setPullLoadEnable(false);
                        return;
                    }
                    pageNow = page;
                    mVideoList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // Example: total 45 after page 2 gives 45 > 40, so load-more stays on; after
                    // page 3, 45 > 60 is false and it turns off.
                    mListView.setPullLoadEnable(mParser.total > pageNow * PAGE_SIZE);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (this == lastRequestDataLoadListener) {
                    mListView.stopLoadMore();
                    if (mActivity != null) {
                        UIHelper.toast(mActivity, error);
                    }
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                // Later pages always come from the network.
            }
        };
        RequestManager.getInstance(mActivity).requestData(RequestBuilder.getPlayerListRequest(LIST_TYPE_VIDEO,
                ORDER_NEWEST, SEX_ALL, page, PAGE_SIZE), lastRequestDataLoadListener, 503);
    }

    /**
     * Shared by the network and cache answers of a refresh; the listener comes in as a parameter
     * so an empty result can be kept out of its cache.
     */
    private void onRefreshSucc(String content, DataLoadListener listener) {
        ArrayList<PlayerVideoBean> list = mParser.parseToList(content, mActivity);
        if (list.isEmpty()) {
            // An empty page is not cached, so it never replaces a real one.
            listener.setShouldSaveCache(false);
            mEmptyView.setEmptyType(3);
        }
        // Replaces rather than appends, since a refresh always shows page 1, even when the new
        // list is empty.
        mVideoList.clear();
        mVideoList.addAll(list);
        mAdapter.notifyDataSetChanged();
        mListView.stopRefresh();
        // pageNow is 1 here, so load-more turns on only when the total exceeds 20.
        mListView.setPullLoadEnable(mParser.total > pageNow * PAGE_SIZE);
    }

    private class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mVideoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mVideoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A view is inflated only when no recycled one is given; every shown field is set
                // again below.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_myvideo, null);
            }
            PlayerVideoBean video = mVideoList.get(position);
            ImageView cover = (ImageView) convertView.findViewById(R.id.video_img);
            // Reset to the default logo first so a recycled row doesn't keep the previous video's
            // image.
            cover.setImageResource(R.drawable.def_logo_mvideo);
            MainApplication.fb.display(cover, video.getCover());
            ((TextView) convertView.findViewById(R.id.video_time)).setText(video.getTitle());
            return convertView;
        }
    }
}
