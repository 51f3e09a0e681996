/*
 * Offers three share targets in a popup at the bottom of the screen. Each cell carries its
 * platform constant in its tag. A tap sends that tag to WeiboShareActivity, together with the
 * stored title, text, picture, link and video flag. A static reference to the popup now showing
 * lets show() replace an older popup, and lets dismissPopWindow() close it from elsewhere;
 * dismiss() clears that reference. The static send methods work apart from the popup: each passes
 * title, text, url and picture to ShareSDK for one platform.
 */
package com.telnovel.game.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.telnovel.game.R;
import com.telnovel.game.WeiboShareActivity;
import com.telnovel.game.util.L;

/**
 * 分享弹窗：新浪微博、腾讯微博、QQ空间。点一个平台打开 WeiboShareActivity 编辑并发送；
 * 弹窗一直留着，直到发送或放弃后由 WeiboShareActivity 调 dismissPopWindow() 关掉（点弹窗外也关）。
 */
public class SharePopWindow extends PopupWindow implements View.OnClickListener {

	private static final String TAG = "SharePopWindow";

	/** Set by WeiboShareActivity when it sends a share. */
	public static boolean isShareWeibo = false;

	/** The popup now showing, for dismissPopWindow(). */
	private static SharePopWindow showing;

	/**
	 * The activity hosts the popup, starts WeiboShareActivity and builds the cell views.
	 */
	private final Activity activity;
	private final String category;
	private final String title;
	private final String text;
	/**
	 * All share content is fixed at construction and copied unchanged into every share intent.
	 */
	private final String picPath;
	private final String url;
	private final boolean isVideo;

	public SharePopWindow(Activity activity, String category, String title, String text,
			String picPath, String url, boolean isVideo) {
		super(activity);
		this.activity = activity;
		this.category = category;
		this.title = title;
		this.text = text;
		this.picPath = picPath;
		this.url = url;
		this.isVideo = isVideo;

		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.HORIZONTAL);
		// The ids let the cells be found by id, and the tags carry the platform constants that
		// onClick reads.
		content.addView(platformView(R.id.share_sina, "新浪微博", WeiboShareActivity.SINA_WEIBO));
		content.addView(platformView(R.id.share_tencent, "腾讯微博", WeiboShareActivity.TENCENT_WEIBO));
		content.addView(platformView(R.id.share_qzone, "QQ空间", WeiboShareActivity.QZONE));
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup or the back key close it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	private TextView platformView(int id, String name, String weibo) {
		TextView view = new TextView(activity);
		// 20dp converted to pixels, e.g. 40px at density 2, placed above and below each name.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				activity.getResources().getDisplayMetrics());
		view.setId(id);
		view.setText(name);
		view.setTag(weibo);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, padding, 0, padding);
		view.setOnClickListener(this);
		// Zero width with weight 1 splits the row into three equal cells.
		view.setLayoutParams(new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return view;
	}

	/** Shows the popup at the bottom of the activity, in place of any other share popup. */
	public void show() {
		// The old popup must be closed before showing is set. In the other order, dismissPopWindow
		// would close this popup instead and clear the reference.
		dismissPopWindow();
		showing = this;
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The reference is cleared only while it still points here. Dismissing an older popup
		// after a newer one shows therefore leaves the newer one reachable.
		if (showing == this) {
			showing = null;
		}
	}

	public static void dismissPopWindow() {
		if (showing != null) {
			showing.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WeiboShareActivity.class);
		// The tag set in platformView tells WeiboShareActivity which platform to send to.
		intent.putExtra(WeiboShareActivity.WEIBO_CATEGORY, (String) v.getTag());
		intent.putExtra(WeiboShareActivity.CATEGORY, category);
		intent.putExtra(WeiboShareActivity.SHARE_TITLE, title);
		intent.putExtra(WeiboShareActivity.SHARE_CONTEXT, text);
		intent.putExtra(WeiboShareActivity.SHARE_PIC_PATH, picPath);
		intent.putExtra(WeiboShareActivity.SHARE_CONTEXT_ADDRESS, url);
		intent.putExtra(WeiboShareActivity.SHARE_VIDEO_FLAG, isVideo);
		activity.startActivity(intent);
	}

	/**
	 * The three send methods differ only in the platform name they hand to send.
	 */
	public static void sendSinaWeibo(Activity activity, PlatformActionListener listener,
			String title, String text, String url, String picPath, String category,
			String serviceid) {
		send(activity, SinaWeibo.NAME, listener, title, text, url, picPath, category, serviceid);
	}

	public static void sendTencentWeibo(Activity activity, PlatformActionListener listener,
			String title, String text, String url, String picPath, String category,
			String serviceid) {
		send(activity, TencentWeibo.NAME, listener, title, text, url, picPath, category, serviceid);
	}

	public static void sendQzenWeibo(Activity activity, PlatformActionListener listener,
			String title, String text, String url, String picPath, String category,
			String serviceid) {
		send(activity, QZone.NAME, listener, title, text, url, picPath, category, serviceid);
	}

	/**
	 * Hands the share to the platform; the listener (may be null) hears the result. category and
	 * serviceid only go to the log.
	 */
	private static void send(Activity activity, String platformName,
			PlatformActionListener listener, String title, String text, String url,
			String picPath, String category, String serviceid) {
		L.d(TAG, "share to " + platformName + " category=" + category + " serviceid=" + serviceid);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url);
		params.setImagePath(picPath);
		// The listener is set on the platform before share is called, so it is in place for the
		// result.
		Platform platform = ShareSDK.getPlatform(activity, platformName);
		platform.setPlatformActionListener(listener);
		platform.share(params);
	}
}
