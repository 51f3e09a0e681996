package com.telnovel.game.logic;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telnovel.game.NewsDetail2Activity;
import com.telnovel.game.util.L;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.SharePopWindow;

import java.util.ArrayList;

/**
 * 页面跳转：apk 下载、分享弹窗、图集详情页
 */
public class PageCtrl {

	private static final String TAG = "PageCtrl";

	/**
	 * Hands the apk url to Android's DownloadManager, which downloads it with a notification.
	 * from (e.g. "html页") is the page that asked, shown as the download's description.
	 */
	public static void startDownloadAPK(Context context, String url, String from) {
		L.d(TAG, "download apk from " + from + ": " + url);
		DownloadManager.Request request;
		try {
			request = new DownloadManager.Request(Uri.parse(url));
		} catch (IllegalArgumentException e) {
			// DownloadManager takes only http/https urls
			ToastUtil.showMessageText(context, "下载地址无效");
			return;
		}
		String fileName = Uri.parse(url).getLastPathSegment();
		request.setTitle(fileName != null ? fileName : url);
		request.setDescription(from);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}

	/**
	 * Shows the share popup over the activity; flag is the share's category
	 * (WeiboShareActivity.NEWS_FLAG ...), isVideo marks a video picture.
	 */
	public static void start2WeiboMoreSharePage(Activity activity, String flag, String title,
			String text, String picPath, String url, boolean isVideo) {
		new SharePopWindow(activity, flag, title, text, picPath, url, isVideo).show();
	}

	/**
	 * Opens the photo detail page: detailTitle in the title bar, then the item's title and
	 * every photo of photoUrlList (its bigCover when the list is empty). The page needs no id.
	 */
	public static void startNewsDetail2Activity(Context context, String id, String title,
			String detailTitle, String bigCover, ArrayList<String> photoUrlList) {
		Intent intent = new Intent(context, NewsDetail2Activity.class);
		intent.putExtra(NewsDetail2Activity.TITLE, title);
		intent.putExtra(NewsDetail2Activity.DETAIL_TITLE, detailTitle);
		intent.putExtra(NewsDetail2Activity.BIG_COVER, bigCover);
		intent.putStringArrayListExtra(NewsDetail2Activity.PHOTO_URL_LIST, photoUrlList);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
