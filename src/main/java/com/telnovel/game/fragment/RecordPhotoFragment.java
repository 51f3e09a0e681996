/*
 * Shows a paged list of formation screenshots, filtered by an order type and a sex value picked
 * with two radio groups. Data flows from onCreateView through loadData into
 * sendRequest2RefreshList or sendRequest2LoadMore, whose RequestManager callbacks parse the JSON
 * and post messages to mFragmentHandler, which then updates the list, adapter and empty view.
 * pageNow, formationList and the parser's total are shared by the refresh, load-more and handler
 * paths to decide whether more pages exist. Only callbacks from the listener stored last in
 * lastRequestDataLoadListener are acted on. getRefreshTime runs on every resume to fill the
 * refresh-time label.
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
import com.telnovel.game.parse.FormationListParser;
import com.telnovel.game.shouyougame.parser.CYCommentCountsParser;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阵容截图Fragment
 */
public class RecordPhotoFragment extends Fragment  implements RadioGroup.OnCheckedChangeListener{
    /**
     * 缓存自动刷新时间
     */
    private static final long CACHEOUTTIME = 1 * 1000;
    public static final String TAG = "RecordPhotoFragment";
    /**
     * Captured once in onCreate; the request calls, the toasts and the colour lookups in
     * onCheckedChanged all use this reference.
     */
    private FragmentActivity mActivity;

    /**
     * 刷新 列表成功的标定，主要是将缓存数据显示在界面上
     */
    private static final int MSG_DATA_REFRESH_SUCCESS = 0x01;
    /**
     * 刷新数据失败的标定，主要是将空数据界面显示为加载失败
     */
    private static final int MSG_DATA_REFRESH_FAIL = 0x02;
    /**
     * 加载更多成功的标定
     */
    private static final int MSG_DATA_LOAD_SUCCESS = 0x03;
    /**
     * 加载更多失败的标定
     */
    private static final int MSG_DATA_LOAD_FAIL = 0x04;

    /**
     * 刷新时间
     */
    private static final int MSG_DATA_TIME_SUCCESS = 0x05;

    /**
     * 每页返回条数
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 是否由顶部自动下拉更新
     */
    private boolean isAutoRefresh = false;

    /**
     * 阵容截图ListView
     */
    private XListView lvFragmentFormation;
    /**
     * 阵容截图Listview的Adaper
     */
    private PlayerPhotoListAdapter adapterPlayerphoto;
    /**
     * Listview中的Item数据
     */
    private ArrayList<FormationBean> formationList = new ArrayList<FormationBean>();
    /**
     * Fragment UI更新
     */
    private Handler mFragmentHandler;
    /**
     * 当前页
     */
    private int pageNow = 1;

    /**
     * 加载缓存时间
     */
    private long cacheTime;

    /**
     * 只处理最后一个请求的回调
     */
    private RequestManager.DataLoadListener lastRequestDataLoadListener;

    /**
     * Bridges the list's pull gestures to the request methods; built in onCreate and attached in
     * onCreateView.
     */
    private XListView.IXListViewListener mXListViewListener;

    /**
     * One parser is reused for every page, because its total from the most recent parse is what
     * the handler, loadData and onLoadMoreSucc compare against pageNow * PAGE_SIZE.
     */
    private FormationListParser formationListParser;

    /**
     * Shown by the list when the adapter is empty; a click on it re-runs loadData, and its type is
     * switched as requests start, fail or return nothing.
     */
    private NormalEmptyView emptyView;
    /**
     * 传给详情页的顶部标题
     */
    private String mActivityDetailTitle = "";
    /**
     * The type group sets orderType and the sex group sets sex; both handlers end in loadData.
     */
    private RadioGroup typeRadioGroup, sexRadioGroup;
    private RadioButton rbPlayRank, rbPlayNew, rbPlayfemale, rbPlaymale;
    private TextView tvRefreshTime;
    /**
     * Starts at 0 and changes only when one of the sex buttons is checked; it is passed into every
     * list request, so it also selects which cached page loadData checks.
     */
    private int sex = 0;
    /**
     * 1 after rbPlayRank and 2 after rbPlayNew; when it is 1 the adapter is told to draw corners
     * and the refresh-time label is visible.
     */
    private int orderType = 1;

    /**
     * Comma-joined ids built in sendCommentCountsRequest and read again by its success callback,
     * so a later call overwrites the value an earlier callback will parse with.
     */
    private String topicResourceIds = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        adapterPlayerphoto = new PlayerPhotoListAdapter(mActivity, formationList, mActivityDetailTitle,orderType==1);
        // Bound to the Looper of the thread running onCreate, so every view update posted through
        // it runs on the main thread.
        mFragmentHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DATA_REFRESH_FAIL:
                        lvFragmentFormation.stopRefresh();
                        // 设置空界面为加载失败
                        emptyView.setEmptyType(2);
                        adapterPlayerphoto.notifyDataSetChanged();
                        break;
                    case MSG_DATA_REFRESH_SUCCESS:
                        // 根据数据总数设置加载更多按钮
                        if (formationListParser.total <= pageNow * PAGE_SIZE) {
                            lvFragmentFormation.setPullLoadEnable(false);
                        } else {
                            lvFragmentFormation.setPullLoadEnable(true);
                        }
                        lvFragmentFormation.stopRefresh();
                        if(orderType==1) {
                            adapterPlayerphoto.setNeedCorner(true);
                        }else{
                            adapterPlayerphoto.setNeedCorner(false);
                        }
                        L.e(TAG, "handleMessage,albumList.size=" + formationList.size());
                        // Needed because onRefreshSucc replaces formationList with a new list
                        // object, which the adapter would not otherwise see.
                        adapterPlayerphoto.setData(formationList);
                        if (formationList.size() == 0) {
                            emptyView.setEmptyType(3);
                        }

                        adapterPlayerphoto.notifyDataSetChanged();

                        break;
                    case MSG_DATA_LOAD_FAIL:
                        lvFragmentFormation.stopLoadMore();
                        // arg1 is 2 only when onLoadMoreSucc got an empty page, which means
                        // nothing more exists; a network failure sends 1, so the button stays
                        // available for a retry.
                        if (msg.arg1 == 2) {
                            // 将加载更多按钮 隐藏
                            lvFragmentFormation.setPullLoadEnable(false);
                        }
                        break;
                    case MSG_DATA_LOAD_SUCCESS:
                        // 将加载更多按钮重置
                        lvFragmentFormation.stopLoadMore();
                        // 更新数据
                        adapterPlayerphoto.setData(formationList);
                        adapterPlayerphoto.notifyDataSetChanged();
                        break;
                    case MSG_DATA_TIME_SUCCESS:
                        // getString requires the fragment to be attached, and the refresh-time
                        // response can arrive after it has been detached.
                        if (isAdded()) {
                            tvRefreshTime.setText(RecordPhotoFragment.this.getString(R.string.community_time) + msg.arg1 + "h");
                        }
                        break;
                }
            }
        };

        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(XListView listview) {
                // isAutoRefresh is set only by loadData just before it starts the refresh itself,
                // so a refresh started in code may use the cache, while a user pull forces fresh
                // data; the flag is cleared so the next pull is treated as manual.
                if(isAutoRefresh){
                    isAutoRefresh = false;
                    sendRequest2RefreshList(true);
                }else {
                    sendRequest2RefreshList(false);
                }
            }

            @Override
            public void onLoadMore(XListView listview) {
                sendRequest2LoadMore();
            }
        };
        formationListParser = new FormationListParser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_playerphoto, null);
        emptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
        // Set to 3 here, then to 1 below once the list has been wired up with this view as its
        // empty view.
        emptyView.setEmptyType(3);
        emptyView.setOnClickListener(new View.OnClickListener() {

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
        lvFragmentFormation.setEmptyView(emptyView);
        emptyView.setEmptyType(1);
        adapterPlayerphoto.notifyDataSetChanged();
        typeRadioGroup = (RadioGroup) view.findViewById(R.id.typeRadioGroup);
        typeRadioGroup.setOnCheckedChangeListener(this);
        sexRadioGroup = (RadioGroup) view.findViewById(R.id.sexRadioGroup);
        sexRadioGroup.setOnCheckedChangeListener(this);
        // The sex group starts hidden, so sex keeps its initial 0 until one of its buttons is
        // checked.
        sexRadioGroup.setVisibility(View.GONE);
        rbPlayRank = (RadioButton) view.findViewById(R.id.rbPlayRank);
        rbPlayNew = (RadioButton) view.findViewById(R.id.rbPlayNew);
        rbPlayfemale = (RadioButton) view.findViewById(R.id.rbPlayfemale);
        rbPlaymale = (RadioButton) view.findViewById(R.id.rbPlaymale);
        tvRefreshTime = (TextView) view.findViewById(R.id.tvRefreshTime);
        L.i(TAG, "onCreateView");
        // Runs after lvFragmentFormation is assigned, because loadData does nothing while the list
        // is null.
        loadData();
        return view;
    }

    /**
     * Resets to page 1 and reads the cache time of the page-1 request for the current orderType
     * and sex. If that cache is more than CACHEOUTTIME old (e.g. 1500 ms > 1000 ms), it starts a
     * list refresh with isAutoRefresh set. If the cache is fresh but the list is empty, for
     * instance after a filter change cleared it, it requests directly and allows the cache.
     * Otherwise it only re-evaluates load-more against the total from the last parse.
     */
    private void loadData() {
        if (lvFragmentFormation != null) {
            pageNow = 1;
            long ct = RequestManager.getInstance(mActivity).getCacheTime(RequestBuilder.getPlayerListRequest(2,orderType, sex, pageNow, PAGE_SIZE));
            L.e(TAG, "onPageResume,sid= ???,albumSize=" + formationList.size() + ",ct=" + ct);
            // 如果缓存数据已过期
            if (System.currentTimeMillis() - ct > CACHEOUTTIME) {
                // 如果需要下载数据
                L.i("获取阵型列表," + ct + "," + formationList.size());
                // 发起请求，在界面刷新
                isAutoRefresh = true;
                lvFragmentFormation.startRefresh();
            } else if (formationList.size() == 0) {
                // 如果无数据，下载
                sendRequest2RefreshList(true);
            } else {
                if (formationListParser.total <= pageNow *  PAGE_SIZE) {
                    lvFragmentFormation.setPullLoadEnable(false);
                } else {
                    lvFragmentFormation.setPullLoadEnable(true);
                }
            }
            // cacheTime holds the time of the last successful load or cache hit, and stays 0 until
            // one has happened.
            lvFragmentFormation.setCacheTime(cacheTime);
        }
    }

    /**
     * 获取阵型刷新时间
     */
    private void getRefreshTime() {
        // Called from onResume. A response with Code 0 and a non-null Data posts that integer as
        // arg1 for the "h" label. Any other Code toasts the server Message. A null body is
        // ignored, and a JSON error is only printed.
        RequestManager.Request request = RequestBuilder.getPlayerRefreshTimeRequest();
        RequestManager.DataLoadListener timeRequestDataLoadListener = new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int httpStatus, String resultJson) {
                if (resultJson != null) {
                    try {
                        JSONObject obj = new JSONObject(resultJson);
                        int code = obj.optInt("Code");
                        String msg = obj.optString("Message");
                        if (code == 0) {
                            // Leaves the label unchanged when Data is missing or JSON null.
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

            public void onFailure(Throwable error, String msg) {
                if (RecordPhotoFragment.this.mActivity != null) {
                    UIHelper.toast(RecordPhotoFragment.this.mActivity, error);
                }
            }

            public void onCacheLoaded(String resultJson) {
                L.e(TAG, "onCacheLoaded," + this);
            }
        };
        // Uses the same 504 mode that sendRequest2RefreshList uses when the cache is allowed.
        RequestManager.getInstance(mActivity).requestData(request, timeRequestDataLoadListener, 504);
    }


    /**
     * where: 阵容图册列表页
     * when: 进入页面、下拉刷新
     *
     * @param isAllowFromCache 标识是否允许数据来自缓存
     */
    private void sendRequest2RefreshList(boolean isAllowFromCache) {
        // pageNow goes back to 1 before the request is built, so a later load-more continues from
        // page 2 of the new result.
        emptyView.setEmptyType(1);
        pageNow = 1;
        RequestManager.Request request = RequestBuilder.getPlayerListRequest(2,orderType, sex, pageNow, PAGE_SIZE);
        // Replacing this field makes every earlier refresh or load-more listener fail its identity
        // check. For example, if the user pulls to refresh while page 3 is loading, the page-3
        // result is dropped.
        lastRequestDataLoadListener = new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int httpStatus, String resultJson) {
                L.e(TAG, "onSuccess" + this);
                if (this == lastRequestDataLoadListener) {
                    // A network success stamps the current time, while a cache hit below uses the
                    // cached entry's own time.
                    cacheTime = System.currentTimeMillis();
                    // 记录刷新成功时间
                    lvFragmentFormation.setSuccRefreshTime(cacheTime);
                    onRefreshSucc(resultJson, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                if (this == lastRequestDataLoadListener) {
                    // 最后一次请求才需要处理
                    mFragmentHandler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
                    if (RecordPhotoFragment.this.mActivity != null) {
                        UIHelper.toast(RecordPhotoFragment.this.mActivity, error);
                    }
                    L.e("拉取图册数据失败!!!,EMPTY_TYPE_ERROR" + this);
                }
            }

            public void onCacheLoaded(String resultJson) {
                L.e(TAG, "onCacheLoaded," + this);
                // 如果缓存成功
                if (this == lastRequestDataLoadListener) {
                    cacheTime = this.getCacheTime();
                    lvFragmentFormation.setCacheTime(cacheTime);
                    onRefreshSucc(resultJson, this);
                }
            }
        };
        L.i(TAG, "send request get albumlist,isAllowFromCache is " + isAllowFromCache);
        // 504 is passed when the cache is allowed and 503 otherwise.
        RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener,
                isAllowFromCache ? 504 : 503);
    }

    /**
     * where: 阵型列表 when: 上拉加载更多
     */
    private void sendRequest2LoadMore() {
        // Incremented before the request so that it asks for the next page; onFailure rolls it
        // back.
        pageNow++;
        RequestManager.Request request = RequestBuilder.getPlayerListRequest(2,orderType, sex, pageNow, PAGE_SIZE);
        lastRequestDataLoadListener = new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int httpStatus, String resultJson) {
                if (this == lastRequestDataLoadListener) {
                    onLoadMoreSucc(resultJson, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                if (this == lastRequestDataLoadListener) {
                    // The rollback lets the next pull ask for the same page again, and the failed
                    // response is not saved to cache.
                    pageNow--;
                    this.setShouldSaveCache(false);
                    // 最后一条请求才需要显示界面
                    mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL,
                            1, 0));
                    if (RecordPhotoFragment.this.mActivity != null) {
                        UIHelper.toast(RecordPhotoFragment.this.mActivity, error);
                    }
                }
            }

            public void onCacheLoaded(String resultJson) {
                if (this == lastRequestDataLoadListener) {
                    onLoadMoreSucc(resultJson, this);
                }
            }
        };
        // Load-more always allows the cache through mode 504.
        RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener, 504);
    }

    /**
     * 设置传给详情页的顶部标题
     *
     * @param title
     */
    public void setActivityDetailTitle(String title) {
        // Affects only detail pages opened later through onAlbumClicked; the adapter keeps the
        // title it was given in onCreate.
        mActivityDetailTitle = title;
    }

    /**
     * Reports the page start, then opens the detail page with the item's id as a string, its
     * title, this fragment's detail title, its large cover and its photo list.
     */
    private void onAlbumClicked(final FormationBean formationBean, final int position) {
        EventReporter2.onPageStart(getActivity(), "原创中心页/阵型截图/详情页", null);
        String newId = String.valueOf(formationBean.getId());
        // 启动图集详情页
        PageCtrl.startNewsDetail2Activity(mActivity, newId, formationBean.getTitle(),mActivityDetailTitle, formationBean.getBigCover(), formationBean.getPhotoUrlList());
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before the view goes, while the adapter and formationList stay in
        // fields for the next onCreateView.
        lvFragmentFormation.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in onCreate, so it normally exists by the time the fragment
        // resumes.
        if (adapterPlayerphoto != null) {
            adapterPlayerphoto.notifyDataSetChanged();
        }
        getRefreshTime();
    }

    /**
     * 刷新成功，解析列表数据
     *
     * @param resultJson
     * @param historyRequest
     */
    private void onRefreshSucc(String resultJson, RequestManager.DataLoadListener historyRequest) {
        // Replaces the whole list rather than merging, so a refresh always discards pages loaded
        // earlier. If page 1 is empty, that response is not cached. The handler reads the field,
        // not msg.obj.
        formationList = formationListParser.parseToFormationList(resultJson, mActivity);
        L.d(TAG, "onRefreshSucc," + formationList.size());
        if (formationList.size() == 0) {
            historyRequest.setShouldSaveCache(false);
        }
        mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, formationList));
    }

    /**
     * Appends a parsed page to formationList. A null or empty page posts MSG_DATA_LOAD_FAIL with
     * arg1 2 and skips caching. Afterwards it sets load-more directly from the total, e.g. total
     * 45 with pageNow 3 gives 45 <= 60 and disables it.
     */
    private void onLoadMoreSucc(String resultJson, RequestManager.DataLoadListener requestHistory) {
        ArrayList<FormationBean> tmpFormationList = formationListParser.parseToFormationList(resultJson, mActivity);
        if (tmpFormationList == null || tmpFormationList.size() == 0) {
            // 不需要缓存
            mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
            requestHistory.setShouldSaveCache(false);
        } else {
            // 添加数据
            formationList.addAll(tmpFormationList);
            mFragmentHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
        }
        // 如果数据已经全部加载完毕，就需要将加载更多按钮隐藏
        if (formationListParser.total <= pageNow * PAGE_SIZE) {
            lvFragmentFormation.setPullLoadEnable(false);
        } else {
            lvFragmentFormation.setPullLoadEnable(true);
        }
    }

    /**
     * @param isIgnoreCache 是否忽略缓存
     * @param mDataList
     */
    private void sendCommentCountsRequest(boolean isIgnoreCache, ArrayList<FormationBean> mDataList) {
        if (mDataList != null && mDataList.size() > 0) {
            topicResourceIds = "";
            for (FormationBean formationBean : mDataList) {
                topicResourceIds += "strategy_photos_comment_key_id_" + formationBean.getId();
                topicResourceIds += ",";
            }
            if (!TextUtils.isEmpty(topicResourceIds)) {
                // Removes the comma that the loop appends after the last key.
                topicResourceIds = topicResourceIds.substring(0, topicResourceIds.length() - 1);
            }
        } else {
            return;
        }
        // 503 when the cache should be ignored, 504 otherwise, matching the refresh modes above.
        int cacheType = 503;
        if (!isIgnoreCache) {
            cacheType = 504;
        }
        JSONObject job = new JSONObject();
        try {
            L.e(TAG, "topicResourceIds  " + topicResourceIds);
            job.put("topic_source_id", topicResourceIds);
        } catch (JSONException e1) {
            L.e(TAG, "Json error when load comments, topicID: " + topicResourceIds);
        }
        RequestManager.DataLoadListener mLoadTopicListener = new RequestManager.DataLoadListener() {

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
        // Sends request type 304 with the JSON body, using the cache mode chosen above.
        RequestManager.getInstance(mActivity).requestData(304, job.toString(), mLoadTopicListener,
                cacheType);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // One handler serves both groups by comparing checkedId with each button's id. Each branch
        // updates its filter, clears formationList in place and calls loadData, which then reloads
        // page 1 for the new filter.
        if(checkedId == rbPlayRank.getId()){
            rbPlayRank.setTextColor(mActivity.getResources().getColor(R.color.white));
            rbPlayNew.setTextColor(mActivity.getResources().getColor(R.color.community_text));
            orderType = 1;
            // Clearing first matters: with a fresh cache, loadData requests only when the list is
            // empty, so without it the old rows would stay.
            formationList.clear();

            // The refresh-time label is shown only for order type 1 and hidden for type 2.
            tvRefreshTime.setVisibility(View.VISIBLE);
            loadData();
        }else if(checkedId == rbPlayNew.getId()){
            rbPlayRank.setTextColor(mActivity.getResources().getColor(R.color.community_text));
            rbPlayNew.setTextColor(mActivity.getResources().getColor(R.color.white));
            orderType =2;
            formationList.clear();
            tvRefreshTime.setVisibility(View.GONE);
            loadData();
        }else if(checkedId == rbPlayfemale.getId()){
            sex = 2;
            formationList.clear();
            loadData();
        }else if(checkedId == rbPlaymale.getId()){
            sex = 1;
            formationList.clear();
            loadData();
        }
    }
}
