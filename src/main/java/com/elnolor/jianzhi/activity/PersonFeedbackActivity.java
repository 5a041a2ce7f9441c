/*
 * Posts the text typed into the feedback box to the server, along with the stored uid and
 * access_token. onClick sends the submit button to FeedbackPost, which rejects empty text and then
 * posts. On a "Success" flag it shows a confirmation and closes the screen; otherwise the server
 * message or network error appears as a toast.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 意见反馈界面
 * */
public class PersonFeedbackActivity extends BaseUserActivity implements
		View.OnClickListener {
	/**
	 * Looked up again on every submit in FeedbackPost rather than in initView.
	 */
	private EditText feedbackText;
	private ImageView PersonUI_back_image;
	private Button FeedbackUi_dosubmit;
	private Context context;
	private BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_feedback);
		context = this;
		application = this.getBaseApplication();
		initView();
	}

	private void initView() {
		PersonUI_back_image = (ImageView) findViewById(R.id.PersonUI_back_image);
		PersonUI_back_image.setOnClickListener(this);
		FeedbackUi_dosubmit = (Button) findViewById(R.id.FeedbackUi_dosubmit);
		FeedbackUi_dosubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.PersonUI_back_image:
			this.finish();
			break;
		case R.id.FeedbackUi_dosubmit:
			FeedbackPost();
			break;
		}
	}

	private void FeedbackPost() {
		// uid and access_token are empty strings when the "preferences" store lacks them; they
		// travel as form fields beside the content.
		JianzhiUserInfo = this.getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		feedbackText = (EditText) findViewById(R.id.feedbackText);
		String contents = feedbackText.getText().toString();
		// Only the empty string is rejected; text made only of spaces passes and is sent.
		if (null != contents && !"".equals(contents)) {
			RequestParams params = new RequestParams();
			params.add("feedback_content", contents);
			params.add("uid", uid);
			params.add("access_token", access_token);
			HttpHelper.post(context, Urls.FeedBackUrl, params,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// Replaced by the parsed body on the next line; if parsing throws, the
							// catch below only logs.
							ResultConsel result = new ResultConsel();
							try {
								result = JSON.parseObject(responseString,
										ResultConsel.class);
								// Success is judged by the flag string, not by errcode. A null
								// flag throws inside the try and is only logged, so no toast
								// appears.
								if (result.getFlag().equals("Success")) {
									UIHelper.showToastMsg(context, "意见反馈提交成功",
											R.drawable.ic_error);
									finishMine();
								} else {
									// On a non-success flag the screen stays open with the typed
									// text still in place.
									UIHelper.showToastMsg(context, result.getMsg(),
											R.drawable.ic_error);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// Network failures only toast the error; the screen and its text stay
							// as they were.
							UIHelper.ToastError(context, throwable.toString());
						}
					});
		} else {
			UIHelper.showToastMsg(context, "评论内容不能为空", R.drawable.ic_error);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the list screens, the back key is reported as consumed here, so the system does
		// not act on it further.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
			// 拦截并终止系统操作
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
