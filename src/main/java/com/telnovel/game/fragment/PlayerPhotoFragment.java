/*
 * Shows a paged, pull-to-refresh list of player photo entries, filtered by sex and ordered by rank
 * or newest through two radio groups. View creation and every filter change call loadData, which
 * either starts a pull refresh or reuses the cached first page. Refresh and load-more requests
 * each store their listener in lastRequestDataLoadListener, and callbacks from any older listener
 * are ignored. Parsed results land in formationList, and mFragmentHandler then updates the list
 * view, adapter and empty view. onResume also fetches a refresh interval that is shown in hours in
 * tvRefreshTime.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.adapt.PlayerPhotoListAdapter;
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.net.RequestManager.DataLoadListener;
import com.telnovel.game.net.RequestManager.Request;
import com.telnovel.game.parse.FormationListParser;
import com.telnovel.game.shouyougame.parser.CYCommentCountsParser;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.XListView.IXListViewListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerPhotoFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{
    /**
     * Paging uses total <= pageNow * PAGE_SIZE to decide whether more pages exist. For example,
     * with total 45 and pageNow 2, 40 < 45 keeps load-more on; at pageNow 3, 60 >= 45 turns it
     * off.
     */
    private static final int PAGE_SIZE = 20;

    public static final String TAG = "PlayerPhotoFragment";

    /**
     * These codes are handled by mFragmentHandler. For MSG_DATA_LOAD_FAIL, arg1 is 1 after a
     * network failure and 2 after an empty page; only 2 disables load-more.
     */
    private static final int MSG_DATA_REFRESH_SUCCESS = 0x1;
    private static final int MSG_DATA_REFRESH_FAIL = 0x2;
    private static final int MSG_DATA_LOAD_SUCCESS = 0x3;
    private static final int MSG_DATA_LOAD_FAIL = 0x4;
    private static final int MSG_DATA_TIME_SUCCESS = 0x5;
    /**
     * In milliseconds. loadData compares it with the age of the cached first-page response, so any
     * cache older than one second starts an auto refresh.
     */
    private static final long CACHEOUTTIME = 1000;

    /**
     * 阵型列表的ListView
     */
    private XListView lvFragmentFormation;

    private PlayerPhotoListAdapter adapterPlayerphoto;

    private NormalEmptyView vFragmentEmptyView;

    /**
     * Set by loadData just before startRefresh and cleared by the next onRefresh, so only that one
     * refresh allows cached data. A refresh pulled by the user passes false.
     */
    private boolean isAutoRefresh = false;

    /**
     * Holds the time of the last network refresh, or the cache time reported when cached content
     * was used; loadData hands it to the list view.
     */
    private long cacheTime;

    /**
     * 热门阵型数据
     */
    private ArrayList<FormationBean> formationList = new ArrayList<FormationBean>();

    /**
     * One-based page index sent with each list request. A refresh resets it to 1, load-more
     * increments it before sending, and a load-more failure decrements it back.
     */
    private int pageNow = 1;

    private FormationListParser formationListParser;
    private String mActivityDetailTitle = "";

    private FragmentActivity mActivity;
    /**
     * Only the newest refresh or load-more listener may change state; each callback compares
     * itself with this field and returns if a newer request has replaced it.
     */
    private DataLoadListener lastRequestDataLoadListener;

    private RadioGroup sexRadioGroup;
    private RadioGroup typeRadioGroup;
    /**
     * These values are sent as request parameters. sex is 2 for the female button and 1 for the
     * male one; orderType is 1 for rank order and 2 for newest.
     */
    private int sex = 2;
    private int orderType = 1;
    private RadioButton rbPlayRank;
    private RadioButton rbPlayNew;
    private RadioButton rbPlayfemale;
    private RadioButton rbPlaymale;

    /**
     * lvFragmentFormation的IXListViewListener
     */
    private IXListViewListener mXListViewListener;
    /**
     * 刷新时间
     */
    private TextView tvRefreshTime;

    /**
     * Applies request results to the views: list state, adapter data, empty-view type and the
     * refresh-time label.
     */
    private Handler mFragmentHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_REFRESH_SUCCESS:

                    // With total 30 and pageNow 1, 30 > 20, so pull-to-load stays enabled.
                    if (formationListParser.total <= pageNow * PAGE_SIZE) {
                        lvFragmentFormation.setPullLoadEnable(false);
                    } else {
                        lvFragmentFormation.setPullLoadEnable(true);
                    }
                    lvFragmentFormation.stopRefresh();

                    // Corners are drawn only in rank order (orderType 1).
                    if (orderType == 1) {
                        adapterPlayerphoto.setNeedCorner(true);
                    } else {
                        adapterPlayerphoto.setNeedCorner(false);
                    }

                    L.e(TAG, "handleMessage,albumList.size=" + formationList.size());

                    adapterPlayerphoto.setData(formationList);

                    // Empty-view types as used in this class: 1 while a request is pending, 2
                    // after a failed refresh, 3 when a refresh returns no entries.
                    if (formationList.size() == 0) {
                        //显示列表缺省页
                        vFragmentEmptyView.setEmptyType(3);
                    }
                    adapterPlayerphoto.notifyDataSetChanged();
                    break;
                case MSG_DATA_LOAD_SUCCESS:
                    lvFragmentFormation.stopLoadMore();
                    adapterPlayerphoto.setData(formationList);
                    adapterPlayerphoto.notifyDataSetChanged();
                    break;
                case MSG_DATA_REFRESH_FAIL:
                    lvFragmentFormation.stopRefresh();
                    vFragmentEmptyView.setEmptyType(2);
                    adapterPlayerphoto.notifyDataSetChanged();
                    break;
                case MSG_DATA_LOAD_FAIL:
                    lvFragmentFormation.stopLoadMore();
                    // Only an empty page (arg1 2) ends paging; a network failure (arg1 1) leaves
                    // load-more enabled so it can be retried.
                    if (msg.arg1 == 2) {
                        lvFragmentFormation.setPullLoadEnable(false);
                    }
                    break;
                case MSG_DATA_TIME_SUCCESS:
                    // The time request can answer after the fragment is detached, and getString
                    // needs an attached fragment.
                    if (isAdded()) {
                        tvRefreshTime.setText(getString(R.string.community_time) + msg.arg1 + "h");
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();

        // The adapter receives the title string held at this moment, and corner drawing starts on
        // because orderType is initially 1.
        adapterPlayerphoto = new PlayerPhotoListAdapter(mActivity, formationList, mActivityDetailTitle, orderType == 1);
        mXListViewListener = new IXListViewListener() {
            @Override
            public void onRefresh(XListView view) {
                // A refresh started by loadData may be served from cache; a refresh pulled by hand
                // forces the network.
                if (isAutoRefresh) { //自动刷新
                    isAutoRefresh = false;
                    sendRequest2RefreshList(true);
                } else {
                    sendRequest2RefreshList(false);
                }
            }

            @Override
            public void onLoadMore(XListView view) {
                sendRequest2LoadMore();
            }
        };
        formationListParser = new FormationListParser();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_playerphoto, null);
        vFragmentEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
        // Type 3 is replaced by type 1 below, once the list is wired up, so the first load shows
        // the pending state.
        vFragmentEmptyView.setEmptyType(3);
        vFragmentEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        lvFragmentFormation = (XListView) view.findViewById(R.id.listview_formation);
        lvFragmentFormation.setPullRefreshEnable(true);
        lvFragmentFormation.setPullLoadEnable(true);
        lvFragmentFormation.setScrollable(true);
        lvFragmentFormation.setXListViewListener(mXListViewListener);
        lvFragmentFormation.setAdapter(adapterPlayerphoto);
        lvFragmentFormation.setEmptyView(vFragmentEmptyView);
        vFragmentEmptyView.setEmptyType(1);
        adapterPlayerphoto.notifyDataSetChanged();

        // Both groups report to onCheckedChanged, which tells them apart by the checked button id.
        typeRadioGroup = (RadioGroup) view.findViewById(R.id.typeRadioGroup);
        typeRadioGroup.setOnCheckedChangeListener(this);

        sexRadioGroup = (RadioGroup) view.findViewById(R.id.sexRadioGroup);
        sexRadioGroup.setOnCheckedChangeListener(this);

        rbPlayRank = (RadioButton) view.findViewById(R.id.rbPlayRank);
        rbPlayNew  = (RadioButton) view.findViewById(R.id.rbPlayNew);
        rbPlayfemale  = (RadioButton) view.findViewById(R.id.rbPlayfemale);
        rbPlaymale  = (RadioButton) view.findViewById(R.id.rbPlaymale);

        tvRefreshTime = (TextView) view.findViewById(R.id.tvRefreshTime);

        L.i(TAG, "onCreateView");
        // Runs last because loadData needs lvFragmentFormation; before that field is set, loadData
        // does nothing.
        loadData();

        return view;
    }

    private void loadData() {
        // Filter changes made before the view exists are ignored here, because the list view is
        // still null.
        if (lvFragmentFormation != null) {
            pageNow = 1;


            // Asks for the cache time of the page-1 request with the current filters, so each
            // sex/order combination has its own cache age.
            long ct = RequestManager.getInstance(mActivity).getCacheTime(RequestBuilder
                    .getPlayerListRequest(1, orderType, sex, pageNow, PAGE_SIZE));
            L.e(TAG, "onPageResume,sid= ???" + ",albumSize=" + formationList.size() + ",ct=" + ct);

            // isAutoRefresh is set before startRefresh so that the onRefresh in mXListViewListener
            // sends its request with cache allowed.
            if (System.currentTimeMillis() - ct > CACHEOUTTIME) { //缓存已过期，自动刷新
                L.i("获取阵型列表," + ct + "," + formationList.size());
                isAutoRefresh = true;
                lvFragmentFormation.startRefresh();

            } else {
                // The cache is fresh. With an empty list (for example after a filter change
                // cleared it), page 1 is requested with cache allowed; otherwise only the
                // load-more state is recomputed.
                if (formationList.size() == 0) { // 说明是首页数据
                    sendRequest2RefreshList(true);
                } else if (formationListParser.total <= pageNow * PAGE_SIZE) {
                    lvFragmentFormation.setPullLoadEnable(false);
                } else {
                    lvFragmentFormation.setPullLoadEnable(true);
                }
            }

            lvFragmentFormation.setCacheTime(cacheTime);

        }
    }


    /**
     * Requests the refresh interval. If Code is 0 and Data is not null, the integer is posted as
     * MSG_DATA_TIME_SUCCESS; any other Code shows the server Message as a toast, and JSON errors
     * are only printed.
     */
    private void getRefreshTime() {
        Request request = RequestBuilder.getPlayerRefreshTimeRequest();
        DataLoadListener timeRequestDataLoadListener = new DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                if (content != null) {
                    try {
                        final JSONObject obj = new JSONObject(content);
                        int code = obj.optInt("Code");
                        String msg = obj.optString("Message");
                        if (code == 0) {
                            if (!obj.isNull("Data")) {
                                int time = obj.optInt("Data");

                                Message message = mFragmentHandler.obtainMessage(MSG_DATA_TIME_SUCCESS);
                                message.arg1 = time;
                                mFragmentHandler.sendMessage(message);

                            }
                        } else {
                            UIHelper.toast(mActivity, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (mActivity != null) {
                    UIHelper.toast(mActivity, error);
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                L.e(TAG, "onCacheLoaded," + this);

            }
        };

        // 504 is the cache mode this class passes whenever cached data is allowed; 503 is passed
        // when it is not.
        RequestManager.getInstance(mActivity).requestData(request, timeRequestDataLoadListener, 504);

    }

    /**
     * 发送拉取热门图册数据请求
     *
     * @param isAllowFromCache 是否允许从缓存中读取数据
     */
    private void sendRequest2RefreshList(boolean isAllowFromCache) {
        // Shows the pending state while the refresh runs.
        vFragmentEmptyView.setEmptyType(1);

        // A refresh always starts over at page 1, whatever page load-more had reached.
        pageNow = 1;
        Request request = RequestBuilder.getPlayerListRequest(1, orderType, sex, pageNow, PAGE_SIZE);
        lastRequestDataLoadListener = new DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                L.e(TAG, "onSuccess" + this);
                // Drops responses from a superseded request, for example a refresh that was still
                // pending when the sex filter changed.
                if (this == lastRequestDataLoadListener) {
                    cacheTime = System.currentTimeMillis();
                    lvFragmentFormation.setSuccRefreshTime(cacheTime);
                    onRefreshSucc(content, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (this == lastRequestDataLoadListener) {
                    mFragmentHandler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
                    if (mActivity != null) {
                        UIHelper.toast(mActivity, error);
                    }
                    L.e("拉取图册数据失败!!!,EMPTY_TYPE_ERROR" + this);
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                L.e(TAG, "onCacheLoaded," + this);
                if (this == lastRequestDataLoadListener) {
                    // Cached content gets the cache time reported by the listener rather than the
                    // current time, so the list view shows how old the data is.
                    cacheTime = getCacheTime();
                    lvFragmentFormation.setCacheTime(cacheTime);
                    onRefreshSucc(content, this);
                }
            }
        };

        L.i(TAG, "send request get albumlist,isAllowFromCache is " + isAllowFromCache);
        RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener,
                isAllowFromCache ? 504 : 503);
    }

    /**
     * 发送加载更多热门图册数据请求
     */
    private void sendRequest2LoadMore() {
        // The page is advanced before the request is built; onFailure undoes this, but an empty
        // page (onLoadMoreSucc) does not.
        pageNow++;
        Request request = RequestBuilder.getPlayerListRequest(1, orderType, sex, pageNow, PAGE_SIZE);
        lastRequestDataLoadListener = new DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (this == lastRequestDataLoadListener) {
                    onLoadMoreSucc(content, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (this == lastRequestDataLoadListener) {
                    pageNow--;
                    setShouldSaveCache(false);
                    // arg1 1 marks a network failure, so load-more stays enabled and the same page
                    // can be requested again.
                    mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));
                    if (mActivity != null) {
                        UIHelper.toast(mActivity, error);
                    }
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                if (this == lastRequestDataLoadListener) {
                    onLoadMoreSucc(content, this);
                }
            }
        };
        RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener, 504);
    }

    public void setActivityDetailTitle(String title) {
        mActivityDetailTitle = title;
    }


    /**
     * Reports a page-start event, then opens the detail screen with the entry id as a string, its
     * title, the detail title, its big cover and its photo URL list.
     */
    private void onAlbumClicked(FormationBean formationBean, int position) {
        EventReporter2.onPageStart(getActivity(), "原创中心页/阵型截图/详情页", null);

		String newId = String.valueOf(formationBean.getId());

        PageCtrl.startNewsDetail2Activity(mActivity, newId, formationBean.getTitle(), mActivityDetailTitle,formationBean.getBigCover(), formationBean.getPhotoUrlList());
    }

    @Override
    public void onDestroyView() {
        // The adapter is removed before the view goes away, and onCreateView sets it again when
        // the view is recreated.
        lvFragmentFormation.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapterPlayerphoto != null) {
            adapterPlayerphoto.notifyDataSetChanged();
        }
        // The refresh interval is fetched again on every resume.
        getRefreshTime();

    }

    private void onRefreshSucc(String json, DataLoadListener listener) {
        // Replaces formationList with a new list object. The adapter only sees it when the handler
        // calls setData, so that call must stay in the refresh-success branch.
        formationList = formationListParser.parseToFormationList(json, mActivity);
        L.d(TAG, "onRefreshSucc," + formationList.size());
        // An empty result calls setShouldSaveCache(false) on the listener, just as an empty
        // load-more page does.
        if (formationList.size() == 0) {
            listener.setShouldSaveCache(false);
        }
        mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, formationList));

    }

    /**
     * Appends the next page, or reports an empty page as MSG_DATA_LOAD_FAIL with arg1 2. The
     * load-more state is then recomputed; for example, total 40 and pageNow 2 give 40 <= 40, so
     * load-more is disabled.
     */
    private void onLoadMoreSucc(String json, DataLoadListener listener) {
        ArrayList<FormationBean> list = formationListParser.parseToFormationList(json, mActivity);
        if (list == null || list.size() == 0) {
            mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
            listener.setShouldSaveCache(false);
        } else {
            formationList.addAll(list);
            mFragmentHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
        }
        if (formationListParser.total <= pageNow * PAGE_SIZE) {
            lvFragmentFormation.setPullLoadEnable(false);
        } else {
            lvFragmentFormation.setPullLoadEnable(true);
        }

    }

    /**
     * 读取评论数所用的话题资源id
     */
    private String topicResourceIds = ""; // 格式:strategy_photos_comment_key_id_阵型id,strategy_photos_comment_key_id_阵型id

    /**
     * @param isIgnoreCache 是否忽略缓存
     * @param mDataList     原创列表数据
     */
    private void sendCommentCountsRequest(boolean isIgnoreCache, ArrayList<FormationBean> mDataList) {
        // Nothing is sent for a null or empty list. Otherwise the ids are joined: entries 7 and 9
        // give "strategy_photos_comment_key_id_7,strategy_photos_comment_key_id_9,", and the
        // trailing comma is removed below.
        if (mDataList != null && mDataList.size() > 0) {
            topicResourceIds = "";
            for (FormationBean formationBean : mDataList) {
                topicResourceIds += "strategy_photos_comment_key_id_" + formationBean.getId()  ;
                topicResourceIds += ",";
            }

            if (!TextUtils.isEmpty(topicResourceIds)) {
                topicResourceIds = topicResourceIds.substring(0, topicResourceIds.length() - 1);
            }
            // isIgnoreCache true keeps 503, the mode without cache; false switches to 504, the
            // mode with cache.
            int cacheType = 503;
            if (!isIgnoreCache) {
                cacheType = 504;
            }

            JSONObject job = new JSONObject();
            try {
                L.e(TAG, "topicResourceIds  " + topicResourceIds);
                job.put("topic_source_id", topicResourceIds);

            } catch (JSONException e) {
                L.e(TAG, "Json error when load comments, topicID: " + topicResourceIds);
            }

            DataLoadListener mLoadTopicListener = new DataLoadListener() {
                @Override
                public void onCacheLoaded(String content) {
                    L.d(TAG, "sendCommentCountsRequest onCacheLoaded content = " + content);

                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    L.d(TAG, "sendCommentCountsRequest onSuccess content = " + content);

                    CYCommentCountsParser parse = new CYCommentCountsParser(topicResourceIds);
                    try {
                        JSONObject mJson = new JSONObject(content);

                        // The counts are merged into the current formationList, not into
                        // mDataList, and the adapter is then refreshed with it.
                        parse.parseCommentData2(mJson, formationList);
                        adapterPlayerphoto.setData(formationList);
                        adapterPlayerphoto.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable error, String errMsg) {
                    L.d(TAG, "sendCommentCountsRequest onFailure errMsg = " + errMsg);
                }
            };
            // Sends request type 304 with the JSON body holding topic_source_id.
            RequestManager.getInstance(mActivity).requestData(304, job.toString(), mLoadTopicListener, cacheType);
        }
    }

    /**
     * 改变排序方式或性别
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The rank button highlights itself, shows the refresh-time label and sets orderType 1;
        // the newest button does the opposite with orderType 2.
        if (checkedId == rbPlayRank.getId()) {
            rbPlayRank.setTextColor(mActivity.getResources().getColor(R.color.white));
            rbPlayNew.setTextColor(mActivity.getResources().getColor(R.color.community_text));

            orderType = 1;
            // The list is cleared before loadData, so that when the cache is fresh, loadData takes
            // the empty-list branch and requests page 1 for the new filter.
            formationList.clear();
            tvRefreshTime.setVisibility(View.VISIBLE);
            loadData();
        } else if (checkedId == rbPlayNew.getId()) {

            rbPlayRank.setTextColor(mActivity.getResources().getColor(R.color.community_text));
            rbPlayNew.setTextColor(mActivity.getResources().getColor(R.color.white));

            orderType = 2;
            formationList.clear();
            tvRefreshTime.setVisibility(View.GONE);
            loadData();
        } else if (checkedId == rbPlayfemale.getId()) {
            // Changing sex keeps the current order and reloads from page 1 through the same
            // cleared-list path.
            sex = 2;
            formationList.clear();
            loadData();
        } else if (checkedId == rbPlaymale.getId()) {
            sex = 1;
            formationList.clear();
            loadData();
        }

    }
}
