/*
 * Loads the logged-in player's profile from the server, fills the nickname, server, contact and
 * sex controls with it, and uploads the edited values. initView must run before initData, because
 * the load's callback writes into the views that initView looks up. initData adds the user's auth
 * headers to the single shared client, and sendData later reuses that client. Both back paths, the
 * hardware key and the title bar's back arrow, go through showPromptDialog. It closes the screen
 * at once only when every field is filled and matches the loaded profile; otherwise it asks the
 * user to confirm first.
 */
package com.telnovel.game;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.bean.PlayerInfoResponse;
import com.telnovel.game.bean.PlayeyInfoBean;
import com.telnovel.game.parse.PlayerInfoParser;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.view.GlobalTitleView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the title bar's right button and for the sex radio group; the back
 * arrow gets a separate listener that leads to the same exit check as the hardware back key.
 */
public class PlayInfoActivity extends ScrollBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private static final String TAG = "PlayInfoActivity";

	private EditText etPlayinfoNickname;
	private EditText etPlayinfoServer;
	private EditText etPlayinfoContact;
	private RadioGroup rRgroup;
	private RadioButton mRbuttonMale;
	private RadioButton mRbuttonFemale;
	/**
	 * Stays 0 until the user or the loaded profile picks a button, and sendData sends it as is, so
	 * an untouched form uploads "0".
	 */
	private int sex = 0; // sex =1,男 ; sex = 2,女
	/**
	 * Profile id echoed back by sendData. It stays empty when the load fails, returns a non-zero
	 * code or has no bean, or when the user saves before the load answers.
	 */
	private String extId = "";

	/**
	 * One client serves both the load and the upload. Headers added in initData remain on it, so
	 * the upload request carries the same auth headers.
	 */
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	/**
	 * Snapshot of the server profile; showPromptDialog compares the form against it to decide
	 * whether leaving needs a confirmation.
	 */
	private PlayeyInfoBean playeyInfoBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // BI统计
        EventReporter2.onPageStart(this, "个人资料上传页", null);
		
		setContentView(R.layout.activity_upload_playinfo);
		
		mContext = this;
		initView();
		initData();
		
	}

	private void initData() {
		PPUserBean userBean = DBUtil3X.getLoginedUser();
		HashMap<String, String> headers = UploadRequestHeader
				.getRequestHeaders(userBean);
		if (null != headers) {
			// Each entry of the user's header map is copied onto the client; a null map leaves the
			// client without extra headers.
			for (Iterator<Map.Entry<String, String>> iter = headers.entrySet()
					.iterator(); iter.hasNext();) {
				Map.Entry<String, String> entry = iter.next();
				mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
			}
		}
		mAsyncHttpClient.get(GlobleConstant.URL_PPUSERINFO,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						PlayerInfoResponse playerInfoResponse = PlayerInfoParser
								.parsePlayerinfoResponse(content);
						System.out.println("mAsyncHttpClient is " + content);

						// Only code 0 fills the form; any other code shows the server's message
						// and leaves the fields empty.
						if (playerInfoResponse.getCode() == 0) {
							playeyInfoBean = playerInfoResponse.getPlayeyInfoBean();
							if(null != playeyInfoBean){
								// setChecked also fires onCheckedChanged through the radio group,
								// which sets sex and the text colours again. A value equal to
								// neither constant leaves both buttons unchecked and sex at 0.
								if (playeyInfoBean.getSexual().equals(PlayeyInfoBean.MALE)) {
									sex = 1;
									mRbuttonMale.setChecked(true);
								} else if (playeyInfoBean.getSexual().equals(PlayeyInfoBean.FEMALE)) {
									sex = 2;
									mRbuttonFemale.setChecked(true);
								}

								etPlayinfoNickname.setText(playeyInfoBean
										.getNickName());
								etPlayinfoServer.setText(playeyInfoBean.getServerName());
								etPlayinfoContact.setText(playeyInfoBean.getContact());
	
								extId = playeyInfoBean.getId();
							}
						} else {
							ToastUtil.showMessageText(PlayInfoActivity.this,
									playerInfoResponse.getMessage());
						}
						super.onSuccess(statusCode, headers, content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						System.out.println("onFailure content is " + content);
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * 初始化控件
	 */
	void initView() {
		GlobalTitleView titleView = (GlobalTitleView) findViewById(R.id.global_title_view_news);
		titleView.setMoreBtnVisible(false);
		titleView.setTitle(R.string.playinfo_title);
		titleView.setRightDiyBtnVisible(true);
		titleView.setRightDiyBtnIcon(R.drawable.btn_edit_finish_selector);
		titleView.setRightDiyBtnOnClickListener(this);
		titleView.getBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPromptDialog();
			}
		});
		etPlayinfoNickname = (EditText) findViewById(R.id.etPlayinfoNickname);
		etPlayinfoServer = (EditText) findViewById(R.id.etPlayinfoServer);
		etPlayinfoContact = (EditText) findViewById(R.id.etPlayinfoContact);
		rRgroup = (RadioGroup) findViewById(R.id.etPlayinfoRadioGroup);
		mRbuttonMale = (RadioButton) findViewById(R.id.etPlayinfoMale);
		mRbuttonFemale = (RadioButton) findViewById(R.id.etPlayinfoFemale);
		rRgroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_title_right_custom_btn:
			String nickName = etPlayinfoNickname.getText().toString();
			String server = etPlayinfoServer.getText().toString();
			String contact = etPlayinfoContact.getText().toString();
			
			// 如果有资料为空
			if(TextUtils.isEmpty(nickName) || TextUtils.isEmpty(server) || TextUtils.isEmpty(contact)){
				showSaveDialog();
			} else if (!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
				ToastUtil.showMessageText(PlayInfoActivity.this,
				getString(R.string.no_net));
			} else {
				sendData(nickName, server, contact);
			}
			break;
		default:
			break;
		}
	}

	private void sendData(String nickName, String server, String contact) {
		System.out.println("sendDatasendDatasendDatasendData");
		RequestParams params = new RequestParams();
		params.put("nickName", nickName);
		params.put("sex", String.valueOf(sex));
		System.out.println("sex = " + sex);
		params.put("server", server);
		params.put("contact", contact);
		System.out.println("extId = " + extId);
		params.put("extId", extId);

		// Sent as a GET with the form values as query parameters, on the client that already holds
		// the auth headers.
		mAsyncHttpClient.get(GlobleConstant.URL_UP_USERINFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						JSONObject obj;
						// A null body gives no feedback at all; a body that is not JSON only
						// prints a stack trace, so the user sees no message in either case.
						if (content != null) {
							try {
								obj = new JSONObject(content);
								// optInt returns 0 when "Code" is missing, so a body of {} counts
								// as success, shows the success text and closes the screen.
								int code = obj.optInt("Code");

								String msg = obj.optString("Message");
								if (code == 0) {
									ToastUtil
											.showMessageText(
													PlayInfoActivity.this,
													getString(R.string.playinfo_upload_success));
									finish();
								} else {
									ToastUtil.showMessageText(PlayInfoActivity.this,
											"上传失败原因：" + msg);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						super.onSuccess(statusCode, headers, content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						System.out.println("onFailure content is " + content);
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * 点击物理返回按钮
	 */
	@Override
	public void onBackPressed() {
		showPromptDialog();
	}
	
	public void showPromptDialog() {
		String nickName = etPlayinfoNickname.getText().toString();
		String server = etPlayinfoServer.getText().toString();
		String contact = etPlayinfoContact.getText().toString();
		
		// 如果他曾编辑，没有修改，退出不提示
		if(!(TextUtils.isEmpty(nickName) || TextUtils.isEmpty(server) || TextUtils.isEmpty(contact))){
			if(null != playeyInfoBean){
				if(playeyInfoBean.getNickName().equals(nickName) && playeyInfoBean.getServerName().equals(server) && playeyInfoBean.getContact().equals(contact)){
					finish();
				} else {
					showBackDialog();
				}
			}else {
				showBackDialog();
			}
		} else {
			showBackDialog();
		}
	}
	
	private void showBackDialog(){
		Dialog dialog = DialogUtil.createCommonDialog(PlayInfoActivity.this,
				new DialogUtil.CustomDialogCallBack() {

					// OkClick does nothing, so the dialog just closes and the user stays on the
					// form; only CancelClick finishes the activity.
					@Override
					public void OkClick() {
					}

					@Override
					public void CancelClick() {
							finish();
					}
				},"","您还有资料未填写完整，\n退出后系统将无法为您保存信息，\n是否继续退出？","否","是");

		dialog.show();
	}

	public void showSaveDialog() {
		Dialog dialog = DialogUtil.createSingleButtonDialog(PlayInfoActivity.this,
				new DialogUtil.CustomDialogCallBack() {
					@Override
					public void OkClick() {
						
					}
	
					@Override
					public void CancelClick() {
						
					}
				},
				" ","对不起，您还有资料未填写完整，无法保存信息，请将资料补充完整","确定");

		dialog.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Besides storing 1 or 2, the chosen button's text turns white and the other's returns to
		// the normal playinfo colour. A cleared group (checkedId -1) matches neither branch and
		// changes nothing.
		if (checkedId == mRbuttonMale.getId()) {
			sex = 1;
			mRbuttonMale.setTextColor(mContext.getResources().getColor(R.color.white));
			mRbuttonFemale.setTextColor(mContext.getResources().getColor(R.color.playinfo_text));
		} else if (checkedId == mRbuttonFemale.getId()) {
			sex = 2;
			mRbuttonMale.setTextColor(mContext.getResources().getColor(R.color.playinfo_text));
			mRbuttonFemale.setTextColor(mContext.getResources().getColor(R.color.white));

		}
	}

}
