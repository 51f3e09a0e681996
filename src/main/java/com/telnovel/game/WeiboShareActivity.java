/*
 * Lets the user edit and send a share post to one of three social platforms, seeded with a default
 * text, title and optional picture from the launching intent. The extras are read before the
 * layout is inflated, and initData then builds the default text, the title preview, the thumbnail
 * and a live character counter. The send button starts a pipeline that first turns the picture
 * into a local file. For a video it snapshots the image area; for a web address it copies the
 * disk-cached bitmap or a bundled fallback on a worker thread. Each path ends with a message to
 * the main-thread handler, which builds the final text, calls the matching SharePopWindow send
 * method and closes the screen.
 */
package com.telnovel.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.telnovel.game.util.BitmapHelper;
import com.telnovel.game.util.StorageUtil;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.Utility;
import com.telnovel.game.view.GeneralDialog;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.SharePopWindow;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import net.tsz.afinal.utils.Utils;

/**
 * The back button and the on-screen back control open a confirmation dialog; its sureButton
 * callback closes the screen and the share popup.
 */
public class WeiboShareActivity extends BaseActivity implements View.OnClickListener,
		GeneralDialog.GeneralDialogCallBack {

	private TextView titleTV;
	private TextView usernameTV;
	private TextView limitTextTV;
	private TextView insideTextTV;
	private EditText editText;
	private Button sendWeiboBtn;
	private ImageLoadView thumbnailImageIV;
	private ImageView imageIconIV;
	private RelativeLayout image_rl;

	/**
	 * Values expected in the WEIBO_CATEGORY extra; any other value leaves the title unset and the
	 * nickname empty.
	 */
	public static String SINA_WEIBO = "SINAWEIBO";
	public static String TENCENT_WEIBO = "TENCENTWEIBO";
	public static String QZONE = "QZONE";

	/**
	 * Intent extra keys; the CATEGORY extra takes one of the *_FLAG values below.
	 */
	public static String SHARE_TITLE = "SHARE_TITLE";
	public static String SHARE_CONTEXT = "SHARE_CONTEXT";
	public static String SHARE_CONTEXT_ADDRESS = "SHARE_CONTEXT_ADDRESS";
	public static String SHARE_PIC_PATH = "SHARE_PIC_PATH";
	public static String SHARE_VIDEO_FLAG = "SHARE_VIDEO_FLAG";

	// 分享内容类型、微博类型
	public static String CATEGORY = "CATEGORY";
	public static String WEIBO_CATEGORY = "WEIBOCATEGORY";

	// 标识符
	public static String NEWS_FLAG = "NEWS_FLAG";
	public static String VIDEO_FLAG = "VIDEO_FLAG";
	public static String GIFT_FLAG = "GIFT_FLAG";
	public static String MOBILE_GAME_FLAG = "MOBILE_GAME_FLAG";
	public static String JIONG_FLAG = "JIONG_FLAG";
	public static String MY_REPORT_FLAG = "MY_REPORT_FLAG";
	public static String STRATEGY_FLAG = "STRATEGY_FLAG";
	public static String OTHER_FLAG = "OTHER_FLAG";

	private String category;
	private String weibo;
	private String share_title;
	private String share_context;
	private String share_context_address;
	private String share_pic_path;
	private boolean share_video_flag;
	private String serviceid;
	private int textCount;
	public static String URL = "http://a.17173.com/gl/";
	/**
	 * Stays empty when the platform value matches none of the three constants.
	 */
	private String nickName = "";
	/**
	 * Appended after the user's text when counting characters and when sending, so it uses up part
	 * of the 140-character budget.
	 */
	private String defaultText = "";
	public static String STATISTICAL_SERVICEID = "STATISTICAL_SERVICEID";
	public static String STATISTICAL_GAMECODE = "STATISTICAL_GAMECODE";
	public static String STATISTICAL_GAMEPLATFORM = "STATISTICAL_GAMEPLATFORM";
	/**
	 * The only message the handler reacts to; every picture-preparation path ends by sending it.
	 */
	private final static int HANDLER_PIC_SUCCESS = 1;

	@Override
	void setContentView() {
		// Extras are read before the layout, so the fields are filled by the time initData runs.
		getShareContent(getIntent());
		setContentView(R.layout.weibo_share_layout);
	}

	@Override
	void initViews() {

		titleTV = (TextView) findViewById(R.id.title);
		usernameTV = (TextView) findViewById(R.id.username);
		limitTextTV = (TextView) findViewById(R.id.limit_text_length);
		insideTextTV = (TextView) findViewById(R.id.inside_text);
		editText = (EditText) findViewById(R.id.weibo_public_et);
		sendWeiboBtn = (Button) findViewById(R.id.right_button);
		thumbnailImageIV = (ImageLoadView) findViewById(R.id.thumbnail_image);
		imageIconIV = (ImageView) findViewById(R.id.image_icon);
		image_rl = (RelativeLayout) findViewById(R.id.image_rl);

		sendWeiboBtn.setBackgroundResource(R.drawable.btn_send);

	}

	private void getShareContent(Intent intent) {

		category = intent.getStringExtra(CATEGORY);// 分享内容类型
		weibo = intent.getStringExtra(WEIBO_CATEGORY);// 所属微博的类型
		serviceid = intent.getStringExtra(STATISTICAL_SERVICEID);
		share_title = intent.getStringExtra(SHARE_TITLE);
		share_context = intent.getStringExtra(SHARE_CONTEXT);
		share_pic_path = intent.getStringExtra(SHARE_PIC_PATH);
		share_context_address = intent.getStringExtra(SHARE_CONTEXT_ADDRESS);
		share_video_flag = intent.getBooleanExtra(SHARE_VIDEO_FLAG, false);

	}

	/**
	 * Shows the picture container when a picture path is set, and the video icon only when the
	 * video flag is set; returns that flag.
	 */
	private boolean isVideo() {
		if (!TextUtils.isEmpty(share_pic_path)) {
			image_rl.setVisibility(View.VISIBLE);
		} else {
			image_rl.setVisibility(View.GONE);
		}

		if (share_video_flag) {
			imageIconIV.setVisibility(View.VISIBLE);
			return true;
		} else {
			imageIconIV.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	void initData() {
		ShareSDK.initSDK(this);

		// The title and the stored nickname depend on the platform; a null or unknown value leaves
		// both unchanged.
		if (weibo != null && SINA_WEIBO.equals(weibo)) {
			titleTV.setText("新浪微博");
			nickName = getUserName(SinaWeibo.NAME);
		} else if (weibo != null && TENCENT_WEIBO.equals(weibo)) {
			titleTV.setText("腾讯微博");
			nickName = getUserName(TencentWeibo.NAME);
		} else if (weibo != null && QZONE.equals(weibo)) {
			titleTV.setText("QQ空间");
			nickName = getUserName(QZone.NAME);
		}

		if (!TextUtils.isEmpty(category)) {
			isVideo();
		}

		if (!TextUtils.isEmpty(share_pic_path)) {

			// Web addresses load asynchronously into a 150x100 target; any other path is decoded
			// locally and may yield null.
			if (share_pic_path.contains("http://")) {
				thumbnailImageIV.setDefBitmapResID(R.drawable.def_gray_normal);
				thumbnailImageIV.setTargetWH(150, 100);
				thumbnailImageIV.loadImage(share_pic_path);
			} else {
				Bitmap bitmap = getSafeBitmap(share_pic_path);
				thumbnailImageIV.setImageBitmap(bitmap);
			}
		} else {
			thumbnailImageIV.setVisibility(View.GONE);
		}

		// Titles counting under 30 are shown whole; otherwise the first 30 chars plus "......" are
		// shown, e.g. a 40-char Chinese title becomes 30 chars and the dots.
		insideTextTV
				.setText(getTextNumberCount(share_title) < 30 ? share_title
						: share_title.substring(0, 30) + "......");

		// The shortened preview replaces the title, so the shortened form is what is sent.
		if (!TextUtils.isEmpty(share_title)) {
			share_title = insideTextTV.getText().toString();
		}

		// Unknown categories leave defaultText empty and add no suffix; STRATEGY_FLAG adds only
		// the suffix, and OTHER_FLAG uses the raw context without one.
		boolean defaultUrl = false;
		if (NEWS_FLAG.equals(category)) {
			defaultText = "【" + share_title + "】" + share_context_address;
			defaultUrl = true;
		} else if (VIDEO_FLAG.equals(category)) {
			defaultText = "分享最强攻略游戏视频：【" + share_title + "】"
					+ share_context_address;
			defaultUrl = true;
		} else if (GIFT_FLAG.equals(category)) {
			defaultText = "我在17173手机客户端上领取了" + share_title + " "
					+ share_context_address + "，数量有限，先到先得！";
			defaultUrl = true;
		} else if (MOBILE_GAME_FLAG.equals(category)) {
			defaultText = "我下载了《"
					+ share_title
					+ "》，这个游戏非常好玩，推荐你来也试试，下载地址："
					+ share_context_address;
			defaultUrl = true;
		} else if (JIONG_FLAG.equals(category)) {
			defaultText = "我分享了有趣的囧图【" + share_title + "】"
					+ share_context_address;
			defaultUrl = true;
		} else if (MY_REPORT_FLAG.equals(category)) {
			defaultText = "我做了游戏诊断报告，分析出了我的游戏属性 "
					+ share_context_address + " 你也来一份吧！ ";
			defaultUrl = true;
		} else if (OTHER_FLAG.equals(category)) {

			defaultText = share_context + share_context_address;
			defaultUrl = false;
		} else if (STRATEGY_FLAG.equals(category)) {
			defaultUrl = true;
		}

		if (defaultUrl) {
			defaultText = defaultText + "（分享自最强攻略客户端 #史上最强的游戏工具# 下载"
					+ URL + "）";
		}

		// Counted on the URL-decoded default text, so percent-escapes count as the characters they
		// stand for rather than as three ASCII chars each.
		textCount = (int) Math.round(getTextNumberCount(
				editText.getText().toString() + decodeText(defaultText)));
		limitTextTV.setText("您还可以输入" + (140 - textCount) + "个字");

		usernameTV.setText(nickName);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String textContent = editText.getText().toString()
						+ decodeText(defaultText);
				double len = getTextNumberCount(textContent);
				// Sending is allowed only for a count from 1 to 140; at 0 or above 140 the label
				// turns red and shows the remainder, e.g. a count of 150 shows "-10".
				if (len > 0 && len <= 140) {
					limitTextTV.setTextColor(Color.GRAY);
					if (!sendWeiboBtn.isEnabled()) {
						sendWeiboBtn.setEnabled(true);
					}
					limitTextTV.setText("您还可以输入"
							+ (140 - Math.round(len)) + "个字");
				} else {
					limitTextTV.setTextColor(Color.RED);
					if (sendWeiboBtn.isEnabled()) {
						sendWeiboBtn.setEnabled(false);
					}
					limitTextTV.setText(140 - Math.round(len) + "个字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Decodes the file once at full size to learn its dimensions, derives a sample size that fits
	 * the screen, then decodes again with that size. Returns null when verification fails or
	 * decoding throws, including OutOfMemoryError.
	 */
	private Bitmap getSafeBitmap(String share_pic_path) {
		if (BitmapHelper.verifyBitmap(share_pic_path)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			try {
				Bitmap bmp = BitmapFactory.decodeFile(share_pic_path, options);
				int sampleSize = BitmapHelper.getSampleSizeAutoFitToScreen(
						MainApplication.screenWidth,
						MainApplication.screenHight, bmp.getWidth(),
						bmp.getHeight());
				if (bmp.isRecycled()) {
					bmp.recycle();
				}

				TestUtils.logI("screenWidthAndHight："
						+ MainApplication.screenWidth + "*"
						+ MainApplication.screenHight + "BitmapWidthAndHight："
						+ bmp.getWidth() + "*" + bmp.getHeight());
				options.inJustDecodeBounds = false;
				options.inSampleSize = sampleSize;
				TestUtils.logI("sampleSize：" + sampleSize);
				return Utility.UploadImageUtils.safeDecodeBimtapFile(share_pic_path,
						options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/** The text URL-decoded, or as it is when it is not valid percent-encoding (a "%" without two hex digits). */
	private static String decodeText(String text) {
		try {
			return URLDecoder.decode(text);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	// 半角字符计0.5个字，其余计1个字
	private double getTextNumberCount(String textContent) {

		// Chars 1 to 126 add 0.5 and all others add 1, then the sum is rounded: "ab中" gives 2.0
		// and "a中" gives 1.5, which rounds to 2.
		double len = 0.0;
		for (int i = 0; i < textContent.length(); i++) {
			int temp = textContent.charAt(i);
			if (temp > 0 && temp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * Reads the nickname the SDK keeps in the platform's local store.
	 */
	private String getUserName(String platformName) {

		Platform platform = ShareSDK.getPlatform(this, platformName);
		return platform.getDb().get("nickname");
	}

	/**
	 * Sent text is the user's input, "//", then the default text (not the decoded form used for
	 * counting).
	 */
	private void shareText() {
		share_context = editText.getText().toString() + "//" + defaultText;
		SharePopWindow.isShareWeibo = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			onBackPressed();
			break;
		case R.id.right_button:
			handlerWeiboSharePic();
			break;
		default:
			break;
		}
	}

	/**
	 * Declared as a field, so it is bound to the main thread's looper; the send calls and finish()
	 * therefore run on the UI thread even when a worker thread posts the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLER_PIC_SUCCESS) {
				if (weibo != null && SINA_WEIBO.equals(weibo)) {
					shareText();
					SharePopWindow.sendSinaWeibo(WeiboShareActivity.this, null,
							share_title, share_context,
							share_context_address, share_pic_path, category,
							serviceid);
					finish();
					SharePopWindow.dismissPopWindow();
				} else if (weibo != null && TENCENT_WEIBO.equals(weibo)) {
					shareText();
					SharePopWindow.sendTencentWeibo(WeiboShareActivity.this,
							null, share_title, share_context,
							share_context_address, share_pic_path, category,
							serviceid);
					finish();
					SharePopWindow.dismissPopWindow();

				} else if (weibo != null && QZONE.equals(weibo)) {
					shareText();
					SharePopWindow.sendQzenWeibo(WeiboShareActivity.this, null,
							share_title, share_context, share_context_address,
							share_pic_path, category, serviceid);
					finish();
					SharePopWindow.dismissPopWindow();
				}
			}
		}
	};

	/**
	 * With no picture, the message goes out at once. Videos are snapshotted, falling back to the
	 * plain picture path if saving fails. Web pictures are copied on a worker thread, and local
	 * files are used as they are.
	 */
	private void handlerWeiboSharePic() {
		if (!TextUtils.isEmpty(share_pic_path)) {
			// 处理视频
			if (category.equals(VIDEO_FLAG) || share_video_flag) {
				// Posting to the view defers the snapshot until after a layout pass, so the
				// drawing cache holds the rendered thumbnail and its icon.
				thumbnailImageIV.post(new Runnable() {
					@Override
					public void run() {
						image_rl.setDrawingCacheEnabled(true);
						Bitmap bitmap = Bitmap.createBitmap(image_rl
								.getDrawingCache());
						image_rl.setDrawingCacheEnabled(false);
						File tempFile = new File(
								Utils.getDiskCacheDir(
										WeiboShareActivity.this, "share"),
								"videoTemp");
						// Each video share overwrites the same "videoTemp" file in the share cache
						// dir.
						boolean result = copyFile(bitmap, tempFile);
						if (result) {
							share_pic_path = tempFile.getAbsolutePath();
							handler.sendEmptyMessage(HANDLER_PIC_SUCCESS);
						} else {
							// handlerPic sends the message itself.
							handlerPic();
						}
					}
				});
			} else {
				handlerPic();
			}
		} else {
			handler.sendEmptyMessage(HANDLER_PIC_SUCCESS);
		}
	}

	/**
	 * Local paths need no copy and go straight to the handler.
	 */
	private void handlerPic() {
		if (share_pic_path.contains("http://")) {
			handlePicUrl();
		} else {
			handler.sendEmptyMessage(HANDLER_PIC_SUCCESS);
		}
	}

	/**
	 * Creates the parent dirs, replaces any existing file and writes a JPEG at quality 100.
	 * Returns false for a null bitmap, an IOException or a failed compress.
	 */
	private boolean copyFile(Bitmap bitmap, File tempFile) {
		if (bitmap != null) {
			File tempDir = tempFile.getParentFile();
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			if (tempFile.exists()) {
				tempFile.delete();
			}
			try {
				tempFile.createNewFile();
				FileOutputStream out = new FileOutputStream(tempFile);
				boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				return saved;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Encodes a bundled drawable as PNG and hands it to StorageUtil. The returned path is built
	 * from the cache dir plus "newsTemp", not read from that call, and is "" when the write
	 * reports failure.
	 */
	private String defaultHandlerPic(Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.def_channel);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
		boolean fileState = StorageUtil.write2SDFromInput(context, inputStream);
		String imageUrl;
		if (fileState) {
			imageUrl = Utils.getDiskCacheDir(context, "share") + "/" + "newsTemp";
		} else {
			imageUrl = "";
		}
		return imageUrl;

	}

	/**
	 * Runs off the UI thread because it reads the disk cache and writes a file; share_pic_path is
	 * updated before the message is sent.
	 */
	private void handlePicUrl() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result;
				String tempUrl = share_pic_path;
				if (!TextUtils.isEmpty(tempUrl) && tempUrl.contains("http://")) {
					// Null when the image is not in the cache; copyFile then returns false and the
					// fallback image is used.
					Bitmap bitmap = MainApplication.fb
							.getBitmapFromDiskCache(tempUrl);
					File tempFile = new File(
							Utils.getDiskCacheDir(
									WeiboShareActivity.this.getApplicationContext(),
									"share"), "newsTemp");
					result = copyFile(bitmap, tempFile);
					if (result) {
						share_pic_path = tempFile.getAbsolutePath();
					} else {
						share_pic_path = defaultHandlerPic(WeiboShareActivity.this);
					}
					handler.sendEmptyMessage(HANDLER_PIC_SUCCESS);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can track time spent on this screen.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour; the screen closes only through sureButton.
		GeneralDialog dialog = new GeneralDialog(this, R.style.Transparent_Dialog,
				this);
		dialog.setShowText("是否放弃发布？");
		dialog.show();
	}

	@Override
	public void sureButton() {
		finish();
		SharePopWindow.dismissPopWindow();
	}
}
