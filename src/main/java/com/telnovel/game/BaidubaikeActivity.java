/*
 * Opens the URL given in the url extra in a JavaScript-enabled WebView, showing a retry overlay
 * when there is no network; the page can close the screen by calling jsObject.pageBack().
 */
package com.telnovel.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;

/**
 * 页面活动
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class BaidubaikeActivity extends Activity{

	public static final String TAG_URL = "url";
	private NormalEmptyView mEmptyView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_activity);
		mEmptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setEmptyType(1);
		
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the overlay to loading, then retries.
				mEmptyView.setEmptyType(1);
				selfLoad();
			}
		});

		selfLoad();
	}

	

	@SuppressLint("SetJavaScriptEnabled")
	protected void selfLoad() {
		// Offline, the overlay turns to the error type. Online, it is hidden and the page loads,
		// with JavaScript on and a new jsObject registered on each successful call.
		if (!CheckNetWorkStatus.isNetworkAvailable(this)) {
			UIHelper.toast(this, "哎呀，手机好像是没连上网~");
			mEmptyView.setEmptyType(2);
		}else{
			mEmptyView.setVisibility(View.GONE);
			WebView webView = (WebView) findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new JsObject(), "jsObject");
			webView.loadUrl(getIntent().getStringExtra(TAG_URL));
		}
		

	}

	// 供页面js调用，关闭当前页面
   class JsObject {

    @JavascriptInterface
    public void pageBack() {
    	// Called by the page's script; it closes this screen.
    	BaidubaikeActivity.this.finish();
    }
	}
	
}
