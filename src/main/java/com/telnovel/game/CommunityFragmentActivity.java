/*
 * Builds a tabbed screen whose pages and tab labels both come from the upload_title array, where
 * each entry is "label:type" and type 1, 2 or 3 selects one of three fragments. onCreate sets up
 * the title bar, then the pager, then relabels and restyles the radio buttons and checks the one
 * at the pager's starting page. After that, the pager's page listener and this activity's
 * checked-change listener move each other. The upload icon and the two title-bar buttons each
 * check the network and the login, asking for a login first when needed and opening their screen
 * only after it succeeds. initData posts the logged-in user's headers to a login-check URL and
 * only logs the reply.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.fragment.PlayVideoFragment;
import com.telnovel.game.fragment.PlayerPhotoFragment;
import com.telnovel.game.fragment.RecordPhotoFragment;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.view.GlobalTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

/**
 * 原创中心
 */
public class CommunityFragmentActivity extends FragmentActivity implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * Each of these three fragments is created in initFragments and becomes a page only if its
     * type (1, 2 or 3, in this order) appears in mUpLoadTitle.
     */
    private RecordPhotoFragment recordPhotoFragment; // 攻略
    private PlayerPhotoFragment playerPhotoFragment; // 图集
    private PlayVideoFragment playVideoFragment; // 视频
    private RadioGroup mRankRadioGroup;
    private ViewPager mPager;//页卡内容
    private ImageView ivUploadDialog;
    /**
     * Pages in the order their types appear in mUpLoadTitle; the pager adapter reads this same
     * list instance.
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * Each entry reads as "label:type", e.g. "X:2" gives the label X and type 2; the array length
     * also decides how many radio buttons remain.
     */
    private String[] mUpLoadTitle;//上传类型

    /**
     * Intent extra key for the title bar text; a missing or empty value falls back to the
     * original_centre string.
     */
    public static final String REQ_TITLE = "request_title";//页面标题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter2.onPageStart(this,"原创中心页", null);
        setContentView(R.layout.activity_original);
        // Read before initView and initFragments, because initFragments builds the pages from it.
        mUpLoadTitle = getResources().getStringArray(R.array.upload_title);
        initView();//初始化视图
        // Must run before the radio group code below, which reads mPager's current item.
        initFragments();//添加 fragment
        ivUploadDialog = (ImageView) findViewById(R.id.ivUploadDialog);

        ivUploadDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network only a toast shows. With network but no login, the popup opens
                // only from onLoginSuccess, and a failed or cancelled login leaves the screen as
                // it is.
                if (CheckNetWorkStatus.isNetworkAvailable(CommunityFragmentActivity.this)) {
                    if (!PPUtil.isLogined()) {
                        PPUtil.passportAuth(CommunityFragmentActivity.this, new PPUtil.LoginCallback() {
                            @Override
                            public void onLoginSuccess(PPUserBean ppUserBean) {
                                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                // Called only after a fresh login; a user who was already logged
                                // in goes straight to the popup without this call.
                                UploadRequestHeader.PPUserLoginValidate(CommunityFragmentActivity.this);//用户登录状态校验
                                startActivity(new Intent(getApplicationContext(), SelectPopupWindow.class));
                            }

                            @Override
                            public void onLoginFail(String s) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        startActivity(new Intent(getApplicationContext(), SelectPopupWindow.class));
                    }
                } else {
                    ToastUtil.showMessageText(getApplicationContext(), getString(R.string.no_net));
                }
            }
        });
        mRankRadioGroup = (RadioGroup) findViewById(R.id.gameRankRadioGroup);

        //是否符合要求的数组大小
        if (mUpLoadTitle.length < 3) {
            // The bound 3 - length does not change inside the loop, so this removes that many
            // buttons from the front. For example, with two titles one button is removed from
            // index 0, and the titles then go to the buttons now at indexes 0 and 1.
            for (int i = 0; i < 3 - mUpLoadTitle.length; i++) {
                mRankRadioGroup.removeViewAt(0);
            }
        }
        // Relabels and re-ids each button; this has to happen before the check below, which looks
        // up the button by its new id.
        for (int i = 0; i < mUpLoadTitle.length; i++) {
            getRadioButton(mRankRadioGroup, i, mUpLoadTitle[i]);
        }
        // 默认选中当前页（current_tab）的 button
        mRankRadioGroup.check(mRankRadioGroup.getChildAt(mPager.getCurrentItem()).getId());
        // The listener is attached after the initial check, so checking that button does not move
        // the pager again.
        mRankRadioGroup.setOnCheckedChangeListener(this);
        // The reply to this request only reaches the log, so nothing on screen waits for it.
        initData();//初始化数据
    }

    //重新构建圆角
    private RadioButton getRadioButton(RadioGroup radioGroup, int i,
            String title) {

        // An entry with no colon throws IllegalStateException and stops onCreate; button i always
        // receives title i, since the caller passes them in array order.
        if (!title.contains(":")){
            throw new IllegalStateException("upload_title array format illegal");
        }

        // Picks the rounded background by position and count: one title makes button 0 fully
        // round; two give left then right; three give left, centre, right.
        RadioButton button = (RadioButton) radioGroup.getChildAt(i);
        switch (i) {
            case 0:
                if (mUpLoadTitle.length > 1) {
                    button.setBackgroundResource(R.drawable.selector_left_gray_white);
                } else {
                    button.setBackgroundResource(R.drawable.selector_round_gray_white);
                }
                break;
            case 1:
                if (mUpLoadTitle.length > 2) {
                    button.setBackgroundResource(R.drawable.selector_centre_gray_white);
                } else {
                    button.setBackgroundResource(R.drawable.selector_right_gray_white);
                }
                break;
            case 2:
                button.setBackgroundResource(R.drawable.selector_right_gray_white);
                break;
        }
        button.setText(title.split(":")[0]);
        // Integer.parseInt throws NumberFormatException when the text after the first colon is not
        // a number.
        int type = Integer.parseInt(title.split(":")[1]);
        // Type 1 maps to rbFormation, type 2 to rbAltas, and any other number to rbVideo;
        // onCheckedChanged switches on these ids.
        button.setId(type == 1 ? R.id.rbFormation : type == 2 ? R.id.rbAltas : R.id.rbVideo);

        return button;
    }


    /**
     * Without a logged-in user nothing is sent. Otherwise each header from getRequestHeaders is
     * copied onto a new client, and a POST with no parameters goes to URL_PPUSERLOGIN; both
     * callbacks only log the response body.
     */
    private void initData() {
        PPUserBean userBean = DBUtil3X.getLoginedUser();

        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        if (userBean != null) {
            HashMap<String, String> mHashMap = UploadRequestHeader
                    .getRequestHeaders(userBean);// 构建请求头
            // A null header map still sends the POST, just without the extra headers.
            if (mHashMap != null) {
                Iterator<Map.Entry<String, String>> iter = mHashMap.entrySet()
                        .iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
                }
            }

            mAsyncHttpClient.post(this, GlobleConstant.URL_PPUSERLOGIN, null,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                String content) {
                            L.d("用户登录验证 onSuccess " + content);
                            super.onSuccess(statusCode, headers, content);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            L.d("用户登录验证 onFailure " + content);
                            super.onFailure(error, content);
                        }
                    });
        } else {
            L.d("用户未登录");
        }
    }

    private void initView() {
        GlobalTitleView titleView = (GlobalTitleView) findViewById(R.id.game_global_title);
        String title = getIntent().getStringExtra(REQ_TITLE);//get title
        if (TextUtils.isEmpty(title)){
            title = getString(R.string.original_centre);
        }
        titleView.setTitle(title);
        titleView.setMoreBtnVisible(true);
        titleView.setRightDiyBtnIcon(R.drawable.selector_btn_menu);
        titleView.setBackVisible(true);

        // need_back defaults to true; only an explicit false replaces the back icon and gives it a
        // listener that opens MyActivity.
        boolean haveBack = getIntent().getBooleanExtra("need_back", true);
        if(!haveBack){
            titleView.setBackImage(R.drawable.selector_btn_center);
            titleView.setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CommunityFragmentActivity.this, MyActivity.class));
                }
            });
        }

        titleView.setRightDiyBtnVisible(true);
        titleView.setRightDiyBtnIcon(R.drawable.selector_btn_record);
        // The record button opens MyUploadFragmentActivity under the same network and login rules
        // as the upload icon in onCreate.
        Button btnRecord = titleView.getRightDiyBtn();
        btnRecord.setVisibility(View.VISIBLE);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetWorkStatus.isNetworkAvailable(CommunityFragmentActivity.this)) {
                    if (!PPUtil.isLogined()) {
                        PPUtil.passportAuth(CommunityFragmentActivity.this, new PPUtil.LoginCallback() {
                            @Override
                            public void onLoginSuccess(PPUserBean ppUserBean) {
                                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                UploadRequestHeader.PPUserLoginValidate(CommunityFragmentActivity.this);//用户登录状态校验
                                startActivity(new Intent(CommunityFragmentActivity.this, MyUploadFragmentActivity.class));
                            }

                            @Override
                            public void onLoginFail(String s) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        startActivity(new Intent(CommunityFragmentActivity.this, MyUploadFragmentActivity.class));
                    }
                } else {
                    ToastUtil.showMessageText(CommunityFragmentActivity.this, getString(R.string.no_net));
                }
            }
        });

        titleView.setRightDiyBtnIcon2(R.drawable.selector_btn_playinfo);
        // Same network and login flow again, this time opening PlayInfoActivity.
        Button btnPlayinfo = titleView.getRightDiyBtn2();
        btnPlayinfo.setVisibility(View.VISIBLE);
        btnPlayinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetWorkStatus.isNetworkAvailable(CommunityFragmentActivity.this)) {
                    if (!PPUtil.isLogined()) {
                        PPUtil.passportAuth(CommunityFragmentActivity.this, new PPUtil.LoginCallback() {
                            @Override
                            public void onLoginSuccess(PPUserBean ppUserBean) {
                                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                UploadRequestHeader.PPUserLoginValidate(CommunityFragmentActivity.this);//用户登录状态校验
                                startActivity(new Intent(CommunityFragmentActivity.this, PlayInfoActivity.class));
                            }

                            @Override
                            public void onLoginFail(String s) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        startActivity(new Intent(CommunityFragmentActivity.this, PlayInfoActivity.class));
                    }
                } else {
                    ToastUtil.showMessageText(CommunityFragmentActivity.this, getString(R.string.no_net));
                }
            }
        });
    }

    private void initFragments() {
        mPager = (ViewPager) findViewById(R.id.main_viewpage_contain);
        fragmentList = new ArrayList<Fragment>();
        recordPhotoFragment = new RecordPhotoFragment();
        playerPhotoFragment = new PlayerPhotoFragment();
        playVideoFragment = new PlayVideoFragment();
        // A type other than 1, 2 or 3 adds no page, so the page list can be shorter than
        // mUpLoadTitle while the radio group still keeps one button per title.
        for (int i = 0; i < mUpLoadTitle.length; i++) {
            int type = Integer.parseInt(mUpLoadTitle[i].split(":")[1]);
            String title = mUpLoadTitle[i].split(":")[0];
            switch (type) {
                case 1://攻略
                    recordPhotoFragment.setActivityDetailTitle(title);
                    fragmentList.add(recordPhotoFragment);
                    break;
                case 2://图集
                    playerPhotoFragment.setActivityDetailTitle(title);
                    fragmentList.add(playerPhotoFragment);
                    break;
                case 3://视频
                    playVideoFragment.setActivityDetailTitle(title);
                    fragmentList.add(playVideoFragment);
                    break;
            }
        }

        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // current_tab defaults to 0; onCreate later checks the radio button at this same index.
        int currentItem = getIntent().getIntExtra("current_tab", 0);
        mPager.setCurrentItem(currentItem);
        // Attached after setCurrentItem, so the starting page never reaches onPageSelected, which
        // uses mRankRadioGroup before onCreate has assigned it.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    // Fragment 配置 Adapter
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm,
                ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        /**
         * getItem and getCount read the shared list, so each page position equals its fragmentList
         * index.
         */
        @Override
        public Fragment getItem(int position) {

            return list.get(position);
        }

        @Override
        public int getCount() {

            return list.size();
        }

    }

    // ViewPager 监听器
    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Checks the button at the page's index, relying on buttons and pages both following
            // mUpLoadTitle order; this fires onCheckedChanged, which sets the pager's item again.
            mRankRadioGroup.check(mRankRadioGroup.getChildAt(position).getId());
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // These page indexes assume the titles are ordered by type 1, 2, 3. Atlas goes to its
        // button's index, which is the index of its page: 0 with types 2 and 3, else 1.
        switch (checkedId) {
            case R.id.rbFormation:
                mPager.setCurrentItem(0);
                break;
            case R.id.rbAltas:
                mPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
                break;
            case R.id.rbVideo:
                // When every type has a page, mUpLoadTitle.length is one past the last page index,
                // and ViewPager clamps an item past the end to the last page: three titles give
                // item 3, shown as page 2.
                mPager.setCurrentItem(mUpLoadTitle.length);
                break;
        }
    }
}
