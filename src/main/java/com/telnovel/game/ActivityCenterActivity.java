/*
 * Shows a web page in a WebView under a title bar, with back, forward and refresh buttons, a
 * loading/error overlay and an optional share button. Each link the page opens goes through
 * shouldOverrideUrlLoading. Dial links open the dialer and .apk links start a download. A login
 * link runs the native login, then loads its redirect target with session cookies, and other links
 * get those cookies when a user is logged in. After each page load, the page's getAppShareUrl() is
 * called and its reply through the shareurl bridge fills the share fields that share() and
 * loadSuccess read. The page's file chooser picks an image, which is shrunk into the cache and
 * handed back through the held upload callback.
 */
package com.telnovel.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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
import com.telnovel.game.util.MainConfig;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.StorageUtil;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import net.tsz.afinal.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动中心页
 * 
 */
@SuppressLint("SetJavaScriptEnabled") public class ActivityCenterActivity extends ScrollBaseActivity implements OnClickListener {

	public static final String URL = "URL";
	public static final String CATEGORY = "CATEGORY";
	/**
	 * Category value that switches on the device user agent and the reload on login change in
	 * onResume.
	 */
	public static final String CATE_TRADING_PAGE = "CATE_TRADING_PAGE";
	public static final String TITLE = "title";
	public static final String TAG = "mwebview";
	public static final String NEED_TITLE = "need_title";
	
	/**
	 * Handler message codes: LOAD_ERROR shows the retry overlay, and LOAD_GONE hides the overlay
	 * and applies the share flag.
	 */
	private static final int LOAD_ERROR = 0x21;
	
	private static final int LOAD_GONE = 0x22;
	
	/**
	 * Ties the image pick started in openFileChooser to its result in onActivityResult.
	 */
	private static final int REQUEST_UPLOAD_FILE_CODE = 12343;
	
	private WebView webview;
	private String url;
	private String category;
	
	/**
	 * Held from openFileChooser until onActivityResult; it must be answered once and then nulled
	 * so the page can open its chooser again.
	 */
	private ValueCallback<Uri> mUploadFile;

	private NormalEmptyView empty;

	private ImageView forwardIv,gobackIv,refreshIv;

	private ActivityCenterActivity context;

	private Button shareBtn;

	private GlobalTitleView mTitleView;
	
	/**
	 * Built with no looper while the activity is constructed, so it runs on the main thread and
	 * can touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_ERROR:
				// load error
				loadError();
				break;
			case LOAD_GONE:
				// load gone
				empty.setVisibility(View.GONE);
				loadSuccess();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reset on each page finish, then filled by JsToJava.get; share() replaces empty values with
	 * defaults, and newIsShare "1" shows the share button.
	 */
	private String newShareUrl = "";
	private String newshareTitle = "";
	private String newSharepic = "";
	private String newIsShare = "";
	private boolean needTitle = true;
	/**
	 * 记录登录状态，用于判断用户状态改变了，重新刷新页面
	 */
	private boolean loginState = false;
	
	/**
	 * Extras are read before initComponent and initView because they use needTitle, url and
	 * category.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_center_webview);
		context = this;

		url = getIntent().getStringExtra(URL);
		category = getIntent().getStringExtra(CATEGORY);
		needTitle = getIntent().getBooleanExtra(NEED_TITLE, true);

		initComponent();
		initView();
	}
	
	private void initComponent() {
		// 标题栏
		mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view_news);
		mTitleView.setRightDiyBtnVisible(false);
		mTitleView.setRightDiyBtnTextColor(getResources().getColor(R.color.white));
		mTitleView.setMoreBtnVisible(true);
		String titleStr = getIntent().getStringExtra(TITLE);
		if (!TextUtils.isEmpty(titleStr)) {
			// A title of 10 or more characters, for example one of 12, gets the longer-title
			// layout before it is set.
			if (titleStr.length() >= 10) {
				mTitleView.setLongerTitleMiddleEffect();
			}
			mTitleView.setTitle(titleStr);
		}

		mTitleView.setRightDiyBtnIcon(R.drawable.selector_btn_menu);
		
		// The first right button stays hidden; the second one is the share button.
		mTitleView.getRightDiyBtn().setVisibility(View.GONE);
		
		mTitleView.setRightDiyBtnIcon2(R.drawable.icon_gameshare_u);
		shareBtn = mTitleView.getRightDiyBtn2();
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
				
			}
		});
		
		
		
		// Without a title, the back button gets the center icon and opens MyActivity.
		if (!needTitle) {
			mTitleView.setBackImage(R.drawable.selector_btn_center);
			mTitleView.setBackOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(ActivityCenterActivity.this,MyActivity.class));
				}
			});
		}
		
		// Starts in the loading state (type 1) until a LOAD_GONE or LOAD_ERROR message arrives.
		empty = (NormalEmptyView) findViewById(R.id.empty);
		empty.setVisibility(View.VISIBLE);
		empty.setEmptyType(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i(TAG,"onResume");
		
		// 登录状态变化时重新加载页面
		if (CATE_TRADING_PAGE.equals(category)) {
			if (CheckNetWorkStatus.isNetworkAvailable(context)) {
				PPUserBean userBean = DBUtil3X.getLoginedUser();
				if (userBean != null && !loginState) {
					//登录了
					Log.i(TAG,"onResume 登录了" +url );
					loginState = true;
					webview.loadUrl(url);
				}else if(userBean == null && loginState){
					//未登录
					Log.i(TAG,"onResume 未登录" +url );
					loginState = false;
					webview.loadUrl(url);
				}
			} else {
				// 没有网络
				ToastUtil.showMessageText(context, getString(R.string.no_net));
			}
		}
		
		//统计
		EventReporter2.onPageStart(this, "活动中心页", null);
		
		// Pairs with webview.onPause in onPause.
		webview.onResume();
	}

	private void initView() {
		webview = (WebView) findViewById(R.id.webview);
		forwardIv = (ImageView) findViewById(R.id.forwardIv);
		gobackIv = (ImageView) findViewById(R.id.gobackIv);
		refreshIv = (ImageView) findViewById(R.id.refreshIv);
		gobackIv.setOnClickListener(this);
		forwardIv.setOnClickListener(this);
		refreshIv.setOnClickListener(this);
		
		initWebView();
	}

	@SuppressLint("NewApi") private void initWebView() {
		// 得到设置属性
		webview.setVerticalScrollBarEnabled(true);
		
		webview.getSettings().setAllowFileAccess(true); // 设置识别文件,就是说可以从webview里面读取本地文件
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不使用缓存
		webview.getSettings().setAppCacheEnabled(true);
		// 设置可以使用localStorage
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 取消滚动条白边效果
		webview.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
		webview.getSettings().setSupportZoom(true);//支持缩放
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//自适应屏幕
		webview.setHorizontalScrollBarEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);//兼容小屏幕
		// JavaScript is needed for the getAppShareUrl call and both bridge objects.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Registers the activity object itself under the name webGetAndroidData.
		webview.addJavascriptInterface(this, "webGetAndroidData");
		
		if (CATE_TRADING_PAGE.equals(category)) {
			String ua = PhoneUtils.getDeviceUA(context);
			webview.getSettings().setUserAgentString(ua);
		}
		
		
		Log.i(TAG, "user_agent" + webview.getSettings().getUserAgentString());
		webview.loadUrl(url);

		webview.setWebViewClient(new WebViewClient() {
			/**
			 * 重写url拦截接口,当有新的Url加载时被调用 检测到电话号码自动变成拨打电话
			 * 
			 * @return true:使用Activity提供的忽略这个Url; false:使用WebView自己加载Url
			 * */
			@SuppressLint("NewApi") public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				Log.i(TAG, "shouldOverrideUrlLoading:" + url);
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse(url);
					intent.setData(data);
					startActivity(intent);
				/* 拦截下载apk url*/
				} else if (url.contains(".apk")) {
					PageCtrl.startDownloadAPK(mContext,url,"html页");
				}
				/* 拦截登录url*/
				else if (url.startsWith("app.17173://passport/login")) {
					if (CheckNetWorkStatus.isNetworkAvailable(context)) {
						// 调用本地的登录
						PPUserBean userBean = DBUtil3X.getLoginedUser();
						if (userBean != null) {
							Log.i(TAG, "已经登录了");
							String[] parts = url.split("rediretUrl=");
							String rediretUrl = parts[1];
							// Cookies are written before the load so that the request carries the
							// session.
							syncCookie(context, rediretUrl);
							view.loadUrl(rediretUrl);

						} else {

							// When the user is not logged in, the native login runs. On success it
							// takes the same redirect steps and sets loginState, so the next
							// onResume does not reload. Failure and cancel leave the page
							// unchanged.
							PPUtil.passportAuth(context, new PPUtil.LoginCallback() {

								@Override public void onLoginSuccess(PPUserBean ppUserBean) {
									//登录成功后跳转到rediretUrl指定的页面
									Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
									String[] parts = url.split("rediretUrl=");
									String rediretUrl = parts[1];
									syncCookie(context, rediretUrl);
									view.loadUrl(rediretUrl);
									loginState = true;
								}

								@Override public void onLoginFail(String msg) {
								}

								@Override public void onCancel() {
								}
							});
						}
					} else {
						// 没有网络
						ToastUtil.showMessageText(context, getString(R.string.no_net));
					}
					Log.i(TAG, "调用本地登录:" + url);
				} else {
					//其他url 登录才加载cookie
					PPUserBean userBean = DBUtil3X.getLoginedUser();
					if (userBean != null) {
						syncCookie(context, url);
					}
					view.loadUrl(url);
				}

				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "onPageStarted:" + url);
				// Each navigation shows the loading overlay again.
				empty.setVisibility(View.VISIBLE);
				empty.setEmptyType(1);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i(TAG, "onPageFinished:" + url);
				// Asks the page to report its share data through shareurl.get. loadUrl returns
				// before the script runs, so the resets below happen first and the page's values
				// replace them afterwards.
				webview.loadUrl("javascript:" + "getAppShareUrl()");
				newShareUrl = url;
				newshareTitle = "";
				newSharepic = "";
				if (CheckNetWorkStatus.isNetworkAvailable(context)) {
					// The 500 ms delay lets the page's reply set newIsShare before loadSuccess
					// reads it. With no network, the error overlay is shown instead.
					handler.sendEmptyMessageDelayed(LOAD_GONE, 500);
				} else {
					// 没有网络
					handler.sendEmptyMessage(LOAD_ERROR);
				}
			}
			
			/**
			 * 接收加载错误
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i(TAG, "onReceivedError:" + url);
				// Shows the retry overlay through the handler.
				handler.sendEmptyMessage(LOAD_ERROR);
			}
		});
		
		
		
		webview.setWebChromeClient(new WebChromeClient() {
			// These three overloads match the chooser signatures the WebView may call. All of them
			// route to the one-argument form and ignore the accept type and capture.
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				openFileChooser(uploadFile);
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
				openFileChooser(uploadFile);
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				mUploadFile = uploadFile;
				// Picks from the shared external image store, limited to image types.
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);         
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(i, REQUEST_UPLOAD_FILE_CODE);
			}
		});
		
		webview.addJavascriptInterface(new JsToJava(), "shareurl");
	}
	
	/**
	 * Returns an ACTION_GET_CONTENT intent for any image type.
	 */
	private Intent createCameraIntent() {
		// 相机
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 文件浏览器
		Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
		imageIntent.setType("image/*"); // 种类是图片
		return imageIntent;
	}

	/**
	 * Only the exact value "1" shows the button; any other value, including the initial empty
	 * string, hides it. newIsShare is not reset per page, so a page that sends no isShare keeps
	 * the value from the page before.
	 */
	private void loadSuccess() {
		if (newIsShare.equals("1")) {
			shareBtn.setVisibility(View.VISIBLE);
		}else {
			shareBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches the overlay to the error type (2); tapping it reloads the current page. The
	 * listener is replaced on each error.
	 */
	private void loadError() {
		ToastUtil.showMessageText(this, this.getResources().getString(R.string.no_net));
		empty.setVisibility(View.VISIBLE);
		empty.setErrorRes(R.string.loading_text);
		empty.setEmptyType(2);
		empty.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				// 重新加载
				webview.reload();
			}
		});
	}
	
	/**
	 * 同步cookie
	 */
	private void syncCookie(Context context, String url) {
		try {
			// createInstance must run before CookieSyncManager.getInstance() is used.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);// 允许接受 cookie
			PPUserBean userBean = DBUtil3X.getLoginedUser();
			String domain = MainConfig.BaseDomain;
			if (!isHostInDomain(url, domain)) {
				CookieSyncManager.getInstance().sync();
				return;
			}
			cookieManager.setCookie(url, "ppinf17173=" + userBean.getPpinf() + "; domain = " + domain + "; path=/");
			cookieManager.setCookie(url, "ppmdig17173=" + userBean.getPpmdig() + "; domain = " + domain + "; path=/");
			cookieManager.setCookie(url, "pprdig17173=" + userBean.getPprdig() + "; domain = " + domain + "; path=/");

			CookieSyncManager.getInstance().sync();
			// Read back only to log whether a cookie is now present.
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

	/**
	 * Matches the host exactly or as a subdomain, ignoring case and one leading dot. For example,
	 * domain " .Example.com " becomes "example.com"; "a.example.com" matches, while
	 * "badexample.com" does not, because the suffix needs the dot. An empty url, host or domain,
	 * or a domain of only ".", gives false.
	 */
	static boolean isHostInDomain(String url, String domain) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String d = domain.trim().toLowerCase(Locale.US);
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		if (d.length() == 0) {
			return false;
		}
		return host.equals(d) || host.endsWith("." + d);
	}

	private void share() {
		// Defaults used when the page gave no share data: this title, the launcher icon as the
		// picture, and the start url.
		String defaultTitle = getString(R.string.app_share_name) + "热门活动";
		
	    String appName = this.getString(R.string.about_name);
	    
	    System.out.println("newShareUrl is " + newShareUrl);
	    
		int id = getResources().getIdentifier("ic_launcher","drawable", getPackageName());  
		Drawable drawable = getResources().getDrawable(id);
		// picPath below is built as the "share" disk cache dir plus appName + ".png", the same
		// name passed to saveBitmap.
		StorageUtil.saveBitmap(this,drawable, appName + ".png");
		String path = String.valueOf(Utils.getDiskCacheDir(this, "share"));
		String picPath = path + "/" + appName + ".png";
		
		String newsFlag = WeiboShareActivity.NEWS_FLAG;
		PageCtrl.start2WeiboMoreSharePage(this, newsFlag, TextUtils.isEmpty(newshareTitle) ? defaultTitle : newshareTitle, "", TextUtils.isEmpty(newSharepic) ? picPath :newSharepic, TextUtils.isEmpty(newShareUrl) ? url : newShareUrl,false);
	
	}

	
	
	/**
	 * Bridge exposed as "shareurl" that the page calls with its share JSON. Its methods run on the
	 * WebView's JavaScript thread, not the main thread.
	 */
	private class JsToJava {
		public JsToJava() {
			System.out.println("JsToJavaJsToJava");
		}

		@JavascriptInterface public void get(String jsonStr) {
			// An empty string is ignored. Missing keys become "" through optString, so share()
			// falls back to its defaults. Malformed JSON leaves all fields unchanged.
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonStr);
					String title = jsonObj.optString("title");
					newShareUrl = jsonObj.optString("url");
					newshareTitle = title;
					String pic = jsonObj.optString("pic");
					newSharepic = pic;
					String isShare = jsonObj.optString("isShare");
					newIsShare = isShare;
					System.out.println("url" + newShareUrl);
					System.out.println("pic is " + pic);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	
	@Override public void onBackPressed() {
		// Steps back through web history first, and closes the screen only when there is none.
		if (webview.canGoBack()) {
			webview.goBack();
		}else {
			finish();
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gobackIv:
			// The back icon reuses onBackPressed, so it also closes the screen at the start of the
			// history.
			onBackPressed();
			break;
		case R.id.forwardIv:
			if (webview.canGoForward()) {
				webview.goForward();
			}
			break;
		case R.id.refreshIv:
			refresh();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reloads the page being shown, or the start url when the WebView has no URL yet; with no
	 * network it only shows a toast.
	 */
	private void refresh(){
		if (CheckNetWorkStatus.isNetworkAvailable(context)) {
			String refreshUrl = "";
			if (TextUtils.isEmpty(webview.getUrl())) {
				refreshUrl = url;
			}else {
				refreshUrl = webview.getUrl();
			}
			webview.loadUrl(refreshUrl);
		}else {
			// 没有网络
			ToastUtil.showMessageText(context, getString(R.string.no_net));
		}
	}


	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked image is decoded only to check that it is readable, then recycled at once.
		// Its file path is resolved, a shrunk copy is made and its file URI is returned to the
		// page. Each case that returns nothing here (a cancel, a null URI, an unreadable image or
		// an IOException) falls through to the null answer below.
		if(requestCode == REQUEST_UPLOAD_FILE_CODE && resultCode == Activity.RESULT_OK) {
			if(mUploadFile == null) {
				return;
			}
			
			ContentResolver cr = this.getContentResolver();
			Uri originalUri = data.getData();
			if (originalUri != null) {
				try {
					// 压缩图片比例
					BitmapFactory.Options options = new BitmapFactory.Options();

					// RGB_565 uses 2 bytes per pixel instead of 4 for this check decode.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;

					// 获得原始图像
					InputStream in = cr.openInputStream(originalUri);
					Bitmap originalBitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();

					String imagePath = getAbsoluteImagePath(originalUri);
					System.out.println("imagePath is " + imagePath);
					// 回收Bitmap对象
					if (originalBitmap != null && !originalBitmap.isRecycled()) {
						originalBitmap.recycle();
					}

					// With no file path, the page gets null and the chooser is released.
					if (imagePath == null) {
						mUploadFile.onReceiveValue(null);
						mUploadFile = null;
						return;
					}

					// A bitmap that failed to decode skips this and is answered with null by the
					// block below.
					if (originalBitmap != null) {
						File file = new File(imagePath);
						// 缩小图片
						originalUri = Uri.fromFile(handleFile(file));

						mUploadFile.onReceiveValue(originalUri);
						mUploadFile = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Cancelled, or no image could be had: the page's chooser is told so and can be used again.
		if(mUploadFile != null) {
			mUploadFile.onReceiveValue(null);
			mUploadFile = null;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected String getAbsoluteImagePath(Uri uri) {
		System.out.println("uri.toString() is " + uri.toString());

		String imagePath = null;
		if (uri.toString().contains("file:///")) {
			imagePath = uri.toString().substring(7, uri.toString().length());
		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = mContext.getContentResolver().query(uri, proj, null,
						null, null);
				// No row or no data column: no path (null).
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					imagePath = column_index < 0 ? null : cursor.getString(column_index);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return imagePath;
	}
	
	/**
	 * 上传图片时需要对图片进行压缩处理，否则传输不给力
	 */
	private File handleFile(File file) {
		DisplayMetrics dMetrics = getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;

		System.out.println("  imageWidth = " + imageWidth + " imageHeight = " + imageHeight);

		int widthSample = (int) (imageWidth / (dMetrics.density * 90));
		int heightSample = (int) (imageHeight / (dMetrics.density * 90));

		System.out.println("widthSample = " + widthSample + " heightSample = " + heightSample);

		if (widthSample >= heightSample) {
			options.inSampleSize = widthSample;
		} else {
			options.inSampleSize = heightSample;
		}

		options.inJustDecodeBounds = false;

		Bitmap newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		System.out.println("newBitmap.size = " + (newBitmap.getRowBytes() * newBitmap.getHeight()));

		// The smaller copy goes to the app's cache, so the user's own photo is kept.
		File handleFile = new File(Utils.getDiskCacheDir(this, "upload"), file.getName());

		// PNG is lossless, so the quality of 50 has no effect. The stream is closed even when
		// writing fails, and the path is returned either way; a file of the same name in the cache
		// is overwritten.
		try (FileOutputStream out = new FileOutputStream(handleFile)) {
			if (newBitmap.compress(Bitmap.CompressFormat.PNG, 50, out)) {
				System.out.println("保存图片成功");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return handleFile;
	}
	
	@Override public void onPause() {
		super.onPause();
		// Pauses the WebView's activity with the screen.
		webview.onPause();
	}
	
	@Override
		public void onDestroy() {
			super.onDestroy();
			// The WebView is destroyed after super.onDestroy and is not used again.
			webview.destroy();
		}
	
}
