/*
 * Builds the album detail page in code, with no layout file: a vertical root holding the title
 * bar, which shows the detail_title extra, and below it a scroll view with the title extra as text
 * and one image per photo URL. Photos come from photo_url_list; when that is missing or empty,
 * big_cover alone is used, and with neither only the title appears.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

/**
 * 图集详情页：标题栏显示详情标题，下面是这一项的标题和它的全部图片
 */
public class NewsDetail2Activity extends Activity {

	/**
	 * Extra keys the caller must put in the intent; absent ones leave the title empty or the page
	 * without photos.
	 */
	public static final String TITLE = "title";
	public static final String DETAIL_TITLE = "detail_title";
	public static final String BIG_COVER = "big_cover";
	public static final String PHOTO_URL_LIST = "photo_url_list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(getResources().getColor(R.color.app_bg));

		GlobalTitleView titleView = new GlobalTitleView(this, null);
		titleView.setTitle(getIntent().getStringExtra(DETAIL_TITLE));
		root.addView(titleView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 10dp in pixels for the device's density, e.g. 20 px at density 2.0; used for the content
		// padding and for the gap above each photo.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);

		TextView titleTv = new TextView(this);
		titleTv.setText(getIntent().getStringExtra(TITLE));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTv.setTextColor(getResources().getColor(R.color.playinfo_text));
		content.addView(titleTv);

		ArrayList<String> photos = getIntent().getStringArrayListExtra(PHOTO_URL_LIST);
		if (photos == null || photos.isEmpty()) {
			photos = new ArrayList<String>();
			String bigCover = getIntent().getStringExtra(BIG_COVER);
			if (!TextUtils.isEmpty(bigCover)) {
				photos.add(bigCover);
			}
		}
		for (String url : photos) {
			ImageLoadView photo = new ImageLoadView(this, null);
			// With full width and WRAP_CONTENT height, adjustViewBounds lets each photo's height
			// follow its aspect ratio.
			photo.setAdjustViewBounds(true);
			photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photo.setDefBitmapResID(R.drawable.def_gray_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = padding;
			content.addView(photo, params);
			photo.loadImage(url);
		}

		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(content);
		// Height 0 with weight 1 gives the scroll view all the height left under the title bar.
		root.addView(scrollView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}
}
