/*
 * Hosts web pages for several launch categories in an embedded WebView, with back, forward and
 * refresh buttons, a title bar and an error view. setContentView reads the intent, initViews
 * builds the views and base WebView settings, and initData adds storage settings, the JavaScript
 * bridge and a WebViewClient before handleAddress loads the address. The client intercepts every
 * navigation: custom-scheme and .apk links leave the WebView, a passport-login link starts or
 * reuses a login, and other pages load after login cookies are written for PAGE_DOMAIN. A timer
 * started on each page start shows the error view when loading runs past timeout, and onResume
 * reloads when the login state has changed.
 */
package com.telnovel.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.tencent.android.tpush.XGPushManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends BaseActivity {
	public final static String TAG = "WebViewActivity";
	public static final String URL_ADDRESS = "URL_ADDRESS";
	public static final String CATEGORY = "CATEGORY";// 按照分类启动
	/**
	 * Each CATE_ constant is compared with the CATEGORY extra to pick the address, title and back
	 * behaviour.
	 */
	public static final String CATE_APPOINT_ACTIVITY = "CATE_APPOINT_ACTIVITY"; // 预约functionUrl跳转
	public static final String CATE_AD = "CATE_AD";// 广告跳转访问h5页
	public static final String CATE_DEFAULT_ACTIVITY = "CATE_DEFAULT_ACTIVITY"; // 首页菜单跳转注馆指定活动h5
	public static final String CATE_COMMON_PAGE = "CATE_COMMON_PAGE"; // 通用H5页
	public static final String CATE_PUSH = "CATE_PUSH";// 消息推送
	public static final String CATE_SPLASH_AD = "CATE_SPLASH_AD";// 开机启动广告
	public static final String TITLE = "title";

	public static final String NEED_TITLE = "need_title";
	public static final String NEED_SHARE = "need_share";
	
	/**
	 * Message codes for mHandler: RUNINGFLAG comes from the load timer's thread, and TIMEOUTFLAG
	 * makes the main thread show the error view.
	 */
	private static final int TIMEOUTFLAG = 1;
	private static final int RUNINGFLAG = 2;

	private NormalEmptyView emptyView;
	private GlobalTitleView mTitleView;
	private WebView webView;
	private ImageView gobackIv;
	private ImageView forwardIv;
	private ImageView refreshIv;

	/**
	 * True when the page was last loaded with the user logged in; onResume compares it with the
	 * stored user to decide on a reload.
	 */
	private boolean loginState = false;
	public String titleStr = "";
	protected boolean isPurchase = false;
	protected boolean isRefresh = false;
	boolean isSubscribe = false;
	String anchorid = null;
	String callback = null;
	private String defaultURL = "http://a.games.example/tg/huodong/hd13001.html";

	private boolean isSplashAd = true; // 只加载一次广告

	private String url_Address;

	private String category = "";
	private boolean needTitle = true;
	private boolean needShare = true;
	private Timer timer;
	/**
	 * Milliseconds a page may load before the timer fires; onPageStarted schedules against it.
	 */
	private long timeout = 10000;
	/** The domain whose pages get the passport cookies, and alone may read the tokens through the bridge. */
	private static final String PAGE_DOMAIN = ".games.example";
	/** The page now loading or shown (set on the main thread, read by the bridge's thread). */
	private volatile String pageUrl;

	@Override
	void setContentView() {
		category = getIntent().getStringExtra(CATEGORY);
		url_Address = getIntent().getStringExtra(URL_ADDRESS);

		// 活动
		if (CATE_DEFAULT_ACTIVITY.equals(category)) {
			// The activity category ignores the passed address and uses defaultURL with the device
			// IMEI as apptoken and a random t value, so each launch requests a different URL.
			url_Address = defaultURL + "?forActivity=forActivity&apptoken="
					+ MainApplication.IMEI + "&t="
					+ (new Random().nextInt());
		}
		// Both flags default to true when the extras are absent; initViews reads them to set up
		// the title bar.
		needTitle = getIntent().getBooleanExtra(NEED_TITLE, true);
		needShare = getIntent().getBooleanExtra(NEED_SHARE, true);
		setContentView(R.layout.webview_layout);
	}

	@Override
	void initViews() {
		mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view_web);

		mTitleView.setMoreBtnVisible(true);
		mTitleView.setRightDiyBtnVisible(false);
		mTitleView.setRightDiyBtnTextColor(getResources().getColor(R.color.white));
		// Without the normal title, the back button opens MyActivity instead of going back, and a
		// share button appears unless needShare is false.
		if(!needTitle){
			mTitleView.setBackImage(R.drawable.selector_btn_center);
			mTitleView.setBackOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(WebViewActivity.this,MyActivity.class));
				}
			});
			mTitleView.setRightDiyBtnVisible(false);
			mTitleView.setRightDiyBtnIcon2(R.drawable.icon_gameshare_u);
			Button shareBtn = mTitleView.getRightDiyBtn2();
			shareBtn.setVisibility(View.VISIBLE);
			shareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					share();
				}
			});
			if(!needShare){
				shareBtn.setVisibility(View.GONE);
			}
		}
		
		webView = (WebView) findViewById(R.id.webView);
		emptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);

		forwardIv = (ImageView) findViewById(R.id.forwardIv);
		gobackIv = (ImageView) findViewById(R.id.gobackIv);
		refreshIv = (ImageView) findViewById(R.id.refreshIv);

		gobackIv.setOnClickListener(this);
		forwardIv.setOnClickListener(this);
		refreshIv.setOnClickListener(this);

		if (CATE_DEFAULT_ACTIVITY.equals(category)) { // 首页招募伪h5注册页面 加载提示文字改变
			emptyView.setLoadingRes(R.string.loading_present);
		}
		emptyView.setOnClickListener(this);
		// Type 1 is the loading state; notConnect switches the same view to type 2 with an error
		// text.
		emptyView.setEmptyType(1);

		initWebView();
	}

	@SuppressLint("JavascriptInterface") @Override
	void initData() {
		initWebViewForHTML5();
		
		// Exposes the @JavascriptInterface methods below to page scripts under the name
		// webGetAndroidData.
		webView.addJavascriptInterface(this,"webGetAndroidData");
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// Keeps the arrow buttons enabled only when the WebView history allows that
				// direction.
				gobackIv.setEnabled(webView.canGoBack());
				forwardIv.setEnabled(webView.canGoForward());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				gobackIv.setEnabled(webView.canGoBack());
				forwardIv.setEnabled(webView.canGoForward());
				emptyView.setVisibility(View.VISIBLE);
				webView.setBackgroundColor(getResources().getColor(R.color.app_bg));
				// Recorded so the bridge methods, which run on a different thread, can check which
				// host the page belongs to.
				pageUrl = url;

				// Any earlier timer is cancelled first so only the latest page's timeout can fire.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						mHandler.removeMessages(RUNINGFLAG);
						mHandler.sendEmptyMessage(RUNINGFLAG);
					}
				};
				// After timeout ms the task posts RUNINGFLAG; for example, if the page reaches
				// only 60 percent progress by 10 s, mHandler turns that into the error view, while
				// a page finished at 4 s cancels the timer in onPageFinished.
				timer.schedule(tt, timeout);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d(TAG," onPageFinished url  = " + url);
				// The loading view is hidden only when the network is up, so an offline finish
				// leaves it showing.
				if(CheckNetWorkStatus.isNetworkAvailable(mContext)){
					emptyView.setVisibility(View.GONE);
				}
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				String scheme = mContext.getResources().getString(R.string.strategy_scheme);
				L.d(TAG," shouldOverrideUrlLoading url  = " + url);
				// Branch order matters: the custom scheme and .apk links are handled even when
				// offline, because the network check comes third.
				if (url.contains(scheme)) {
					Uri uri = Uri.parse(url);
					final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.putExtra("url", url_Address);
					startActivity(intent);
				} else if (url.contains(".apk")) {
					PageCtrl.startDownloadAPK(mContext, url, "html页");
				} else if (!PhoneUtils.isNetworkAvailable(WebViewActivity.this)) { // 判断是否联网，没有联网则停留在当前页
					notConnect();
				} else if (url.startsWith("app.17173://passport/login")) {
					if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
						PPUserBean userBean = DBUtil3X.getLoginedUser();
						if (userBean != null) {
							Log.i(TAG, "已经登录了");
							// The page to open after login is all text after the rediretUrl=
							// marker; for login?rediretUrl=x the page loads x with cookies set
							// first.
							String[] str = url.split("rediretUrl=");
							String rediretUrl = str[1];
							syncCookie(mContext, rediretUrl);
							view.loadUrl(rediretUrl);
						} else {
							// When no user is stored, the login flow runs and the redirect target
							// loads only on success; failure and cancel leave the page as it is.
							PPUtil.passportAuth(mContext , new PPUtil.LoginCallback() {
								
								@Override
								public void onLoginSuccess(PPUserBean ppUserBean) {
									Toast.makeText(
											getApplicationContext(),
											"登录成功", Toast.LENGTH_SHORT).show();
									String[] str = url.split("rediretUrl=");
									String rediretUrl = str[1];
									syncCookie(mContext, rediretUrl);
									view.loadUrl(rediretUrl);
									// Marks the page as loaded logged in so onResume does not
									// reload it again.
									loginState = true;
								}
								
								@Override
								public void onLoginFail(String errMsg) {
									
								}

								@Override
								public void onCancel() {
									
								}
							});
						}
					} else {
						ToastUtil.showMessageText(mContext, getString(R.string.no_net));
					}
					Log.i(TAG, "调用本地登录:" + url);
				} else {
					// Login cookies are written before any ordinary page load while a user is
					// stored.
					PPUserBean userBean = DBUtil3X.getLoginedUser();
					if (userBean != null) {
						syncCookie(mContext, url);
					}
					view.loadUrl(url);
				}
				return true;
			}
		});
		handleAddress();
	}

	/**
	 * Returns the three passport values as a query-style string, but only while a user is logged
	 * in and the current page's host is in PAGE_DOMAIN; otherwise an empty string.
	 */
	@JavascriptInterface
	public String getPassportToken(){
		PPUserBean ppuser = PPUtil.getLoginedUser();
		if(ppuser!=null && ActivityCenterActivity.isHostInDomain(pageUrl, PAGE_DOMAIN)){
			return "ppinf="+ppuser.getPpinf()+"&ppmdig="+ppuser.getPpmdig()+"&pprdig="+ppuser.getPprdig();
		}
		return "";
	}
	
	@JavascriptInterface
	public String getAppToken(){
		// Gives the device IMEI only to pages in PAGE_DOMAIN, and an empty string elsewhere.
		return ActivityCenterActivity.isHostInDomain(pageUrl, PAGE_DOMAIN) ? MainApplication.IMEI : "";
	}
	
	@JavascriptInterface
	public String getChannal(){
		return PhoneUtils.get_Channel_ID(mContext);
	}
	
	private void handleAddress() {
		titleStr = getIntent().getStringExtra(TITLE);
		// An explicit title wins; titles of 10 or more characters also get the long-title display,
		// and ad categories fall back to an empty title.
		if (!TextUtils.isEmpty(titleStr)) {
			//标题过长处理
			if(titleStr.length()>=10){
				mTitleView.setLongerTitleMiddleEffect();
			}
			mTitleView.setTitle(titleStr);
		}
		else if (CATE_AD.equals(category) || CATE_SPLASH_AD.equals(category)) {
			mTitleView.setTitle("");
		} else {
			mTitleView.setTitle("活动详情");
		}

		if (!PhoneUtils.isNetworkAvailable(this)) {
			notConnect();
		} else if (CATE_SPLASH_AD.equals(category)) {
			// The splash ad address loads only while isSplashAd is still true, and the flag is
			// cleared after the first call.
			if (isSplashAd) {
				loadURL(url_Address);
			}
			isSplashAd = false;
		} else {
			loadURL(url_Address);
		}

	}

	private void notConnect() {
		ToastUtil.showMessageText(WebViewActivity.this, getResources()
				.getString(R.string.no_net));
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setErrorRes(R.string.loading_text);
		emptyView.setEmptyType(2);
	}

	private void initWebView() {
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 取消滚动条白边效果
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true); // 使用webview推荐的窗口
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setHorizontalScrollBarEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webView.getSettings().setJavaScriptEnabled(true); // 支持javascript
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		String user_agent = webView.getSettings().getUserAgentString();
		// Appends a marker to the default user agent; initWebViewForHTML5 later replaces the whole
		// string with the device UA.
		webView.getSettings().setUserAgentString(user_agent + "/cyanAppBrowser");
		webView.loadUrl(url_Address);
	}

	private void initWebViewForHTML5() {
		webView.getSettings().setDatabaseEnabled(true);

		String dir = getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dir);

		// 开启 DOM storage 功能
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long quota,
					long estimatedDatabaseSize, long totalQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the estimated size, for example 10 MB when a page's database is
				// estimated at 5 MB.
				quotaUpdater.updateQuota(estimatedDatabaseSize * 2);// 传入2倍空间大的容量
			}
		});
		// 使用设备UA
		String ua = PhoneUtils.getDeviceUA(mContext);
		webView.getSettings().setUserAgentString(ua);
	}
	
	private void loadURL(String urlAddress) {

		// An empty or null address shows a toast instead of loading.
		if (!TextUtils.isEmpty(urlAddress)) {
			// 加载需要显示的网页
			TestUtils.logI("要浏览的地址是：" + urlAddress);
			webView.loadUrl(urlAddress);
		} else {
			ToastUtil.showMessageText(this, "网址异常");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
		EventReporter2.onPageStart(this, MainApplication.currentTabName+"/"+"h5页", null);
		// Reloads only when the login state changed: logging in since the last load writes cookies
		// and reloads, logging out reloads without them, and no change skips the reload.
		if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
			PPUserBean userBean = DBUtil3X.getLoginedUser();
			if(userBean != null && !loginState){
				Log.i(TAG, "onResume 登录了" + url_Address);
				loginState = true;
				syncCookie(mContext, url_Address);
				webView.loadUrl(url_Address);
			}else if(userBean == null && loginState){
				Log.i(TAG, "onResume 未登录" + url_Address);
				loginState = false;
				webView.loadUrl(url_Address);
			}
		} else {
			ToastUtil.showMessageText(mContext, getString(R.string.no_net));
		}
		// Resumes the WebView's own timers and scripts, which onPause pauses.
		webView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
		webView.onPause();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mobile_empty_view:
			refresh();
			break;
		case R.id.gobackIv:
			// Back steps through page history first and leaves the activity through onBackPressed
			// only when no history remains.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				onBackPressed();
			}
			break;
		case R.id.forwardIv:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.refreshIv:
			refresh();
			break;
		}
	}

	private void refresh() {
		if (!PhoneUtils.isNetworkAvailable(this)) {
			// 未联网
			notConnect();
		} else {
			if (CATE_DEFAULT_ACTIVITY.equals(category)) { // 首页招募伪h5注册页面 加载提示文字改变
				emptyView.setLoadingRes(R.string.loading_present);
			}
			emptyView.setOnClickListener(this);
			emptyView.setEmptyType(1);
			
			String url = "";
			// Reloads the page now shown, falling back to the launch address when the WebView has
			// no URL yet.
			if(TextUtils.isEmpty(webView.getUrl())){
				url = url_Address;
			}else{
				url = webView.getUrl();
			}
			webView.loadUrl(url);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == TIMEOUTFLAG){
				notConnect();
			}else if(msg.what == RUNINGFLAG){
				// A RUNINGFLAG only counts as a timeout while a timer exists and the page is below
				// 100 percent; then the error message is posted and the timer stopped.
				if(timer != null && webView.getProgress() < 100){
					mHandler.removeMessages(TIMEOUTFLAG);
					mHandler.sendMessage(mHandler.obtainMessage(TIMEOUTFLAG));
					timer.cancel();
					timer.purge();
				}
			}
		};
	};

	/**
	 * 点击返回的操作
	 */
	@Override
	public void onBackPressed() {
		// Splash ads return to the home screen and push launches use PhoneUtils.goBackOperate,
		// while other categories get normal back handling.
		if (CATE_SPLASH_AD.equals(category)) {
			startMainActivity();
		} else if(CATE_PUSH.equals(category)){
			PhoneUtils.goBackOperate(this);
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * 启动首页
	 */
	private void startMainActivity() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainActivityNew.class);
		startActivity(intent);
		// Finishing here keeps the ad page from staying behind the home screen.
		finish();
	}

	private void share() {
		PageCtrl.start2WeiboMoreSharePage(this, WeiboShareActivity.NEWS_FLAG, titleStr, "", "", url_Address, false);
	}
	
	/**
	 * Writes the logged-in user's three passport values as cookies for url, scoped to PAGE_DOMAIN
	 * and path /, then syncs them; any exception is only logged, so callers carry on and load the
	 * page anyway.
	 */
	private void syncCookie(Context context, String url) {
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			PPUserBean userBean = DBUtil3X.getLoginedUser();

			String domain = PAGE_DOMAIN;
			cookieManager.setCookie(url, "ppinf17173=" + userBean.getPpinf()
					+ "; domain = " + domain + "; path=/");
			cookieManager.setCookie(url, "ppmdig17173="
					+ userBean.getPpmdig() + "; domain = " + domain
					+ "; path=/");
			cookieManager.setCookie(url, "pprdig17173="
					+ userBean.getPprdig() + "; domain = " + domain
					+ "; path=/");

			CookieSyncManager.getInstance().sync();
			String newCookie = cookieManager.getCookie(url);
			if (newCookie != null) {
				Log.e(TAG, "newCookie is set");
			} else {
				Log.e(TAG, "newCookie is null");
			}
		} catch (Exception e) {
			Log.e(TAG, "Nat: webView.syncCookie failed" + e.toString());
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending load timer so it cannot post to mHandler after the WebView is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		webView.destroy();
	}
}
