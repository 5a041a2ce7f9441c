/*
 * Handles sign-up by phone number. It asks the server for an SMS code, runs a 60-second resend
 * countdown on the code button, then sends the phone number, code, MD5-hashed password, optional
 * inviter and device ID to the register endpoint. A successful registration writes the returned
 * profile into the private "preferences" store, connects to RongIM with the returned token and
 * opens MainActivity. onCreate reads that same store, so a device that already holds both uid and
 * access_token skips the form. The countdown state (num, isCode) is shared: the code request
 * callback starts it and the handler advances it.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.common.AppManager;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.Md5Helper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView regUI_back_image;
	private Context context;
	private BaseApplication application;
	private Button RegUi_dosubmit, LoginUi_code_btn;
	private EditText LoginUi_username,LoginUi_password,LoginUi_code,LoginUi_inviter;
	/**
	 * Handle on the "preferences" file. onCreate reads it to detect an existing login, and
	 * RegisterHttp writes the new account into it.
	 */
	private SharedPreferences JianzhiUserInfo;

	// 60秒的倒计时，每秒减一
	private int num;
	// 是否开始倒计时
	private boolean isCode;
	// 倒计时
	Handler handler = new Handler() {
		// The Handler is built with no Looper argument while the activity is constructed on the
		// main thread, so each tick runs on the UI thread and can touch the button directly.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Each tick lowers num by one and shows it, and the tick that finds num at 1
				// restores the button instead. Starting from 60, the ticks at 1 s to 59 s show 59
				// down to 1, and the tick at 60 s re-enables the button.
				if (num != 1) {
					LoginUi_code_btn.setText(--num + "秒后可重新发送");
				} else {
					LoginUi_code_btn.setText("重新获取");
					LoginUi_code_btn.setEnabled(true);
					isCode = false;
				}

				// Rescheduling depends on isCode, so the reset branch, which clears it, ends the
				// chain of delayed messages.
				if (isCode) {
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_register);
		JianzhiUserInfo = getSharedPreferences("preferences",
				MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		// Both values must be non-empty to count as logged in. These are the same keys that a
		// successful RegisterHttp stores.
		if (access_token != null && !"".equals(access_token) && uid != null && !"".equals(uid)) {
			// RefreshLogin is inherited, not defined here. onCreate keeps running after
			// finishMine, so the views below are still bound.
			RefreshLogin();
			finishMine();
		}
		context = this;
		application = getBaseApplication();
		initView();
	}

	/**
	 * @todo 初始化ui控件
	 * 
	 * @return void
	 */
	private void initView() {
		// Only the three clickable views are bound here. The text fields are looked up again on
		// each request.
		RegUi_dosubmit = (Button) findViewById(R.id.RegUi_dosubmit);
		RegUi_dosubmit.setOnClickListener(this);
		regUI_back_image = (ImageView) findViewById(R.id.regUI_back_image);
		regUI_back_image.setOnClickListener(this);
		LoginUi_code_btn = (Button) findViewById(R.id.LoginUi_code_btn);
		LoginUi_code_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.LoginUi_code_btn:
			SendPhoneCodeHttp(); 
			break;
		// 注册
		case R.id.RegUi_dosubmit:
			RegisterHttp();
			break;
		case R.id.regUI_back_image:
			// LoginActivity is started on top, and this screen is not finished here.
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * 获取验证码
	 */
	private void SendPhoneCodeHttp() {
		// getDeviceId needs the READ_PHONE_STATE permission. Its value goes out as the UUID
		// parameter in both requests.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
		String UUID = tm.getDeviceId();
		LoginUi_username = (EditText) this.findViewById(R.id.LoginUi_username);
		String username = LoginUi_username.getText().toString();
		if (username == null||"".equals(username)) {
			UIHelper.showToastMsg(context, "手机号不能为空", R.drawable.ic_error);
		}else {
			RequestParams params = new RequestParams();
			params.add("telephone", username);
			params.add("UUID", UUID);
			params.add("type", "1");
			HttpHelper.post(context, Urls.PersonSendPhoneCode, params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							ResultConsel result = new ResultConsel();
							try {
								result = JSON.parseObject(responseString, ResultConsel.class);
								// If the body has no flag, getFlag() returns null and this throws.
								// The catch only prints the trace, so the countdown never starts
								// and the button stays enabled.
								if (result.getFlag().equals("Success")) {
									// Starts the countdown. The button shows 60 at once, is
									// disabled, and the first tick arrives one second later.
									num = 60;
									isCode = true;
									LoginUi_code_btn.setText(num + "秒后可重新发送"); 
									LoginUi_code_btn.setEnabled(false);
									handler.sendEmptyMessageDelayed(1, 1000);
								}else {
									UIHelper.showToastMsg(context, result.getMsg(), R.drawable.ic_error);
								}
								Log.e("Login", result.getMsg());
							} catch (Exception e) {
								e.printStackTrace();     
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// A network or HTTP error shows the throwable text and leaves the
							// button usable.
							UIHelper.ToastError(context, throwable.toString());
						}

					});
		}
		
	}

	/**
	 * 注册
	 */
	private void RegisterHttp() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
		String UUID = tm.getDeviceId();
		LoginUi_username = (EditText) this.findViewById(R.id.LoginUi_username);
		LoginUi_password = (EditText) this.findViewById(R.id.LoginUi_password);
		LoginUi_code = (EditText) this.findViewById(R.id.LoginUi_code);
		LoginUi_inviter = (EditText) this.findViewById(R.id.LoginUi_inviter);
		String  username = LoginUi_username.getText().toString();
		String  password = LoginUi_password.getText().toString();
		String  telephonecode = LoginUi_code.getText().toString();
		String  inviter = LoginUi_inviter.getText().toString();
		// Checks run in the order phone, code, password, and only the first empty field is
		// reported. The inviter may be empty and is sent as it is.
		if (username == null || "".equals(username)) {
			UIHelper.showToastMsg(context, "手机号不能为空", R.drawable.ic_error);
		} else if(telephonecode == null||"".equals(telephonecode)){
			UIHelper.showToastMsg(context, "验证码不能为空", R.drawable.ic_error);
		}else if (password == null||"".equals(password)) {
			UIHelper.showToastMsg(context, "登录密码不能为空", R.drawable.ic_error);
		} else {
			// Only the MD5 hash of the password is put into the request.
			String passwordmd5 = Md5Helper.encode(password); 
			RequestParams params = new RequestParams();
			params.add("telephone", username);
			params.add("telephonecode", telephonecode);
			params.add("inviter", inviter);
			params.add("password", passwordmd5);
			params.add("UUID", UUID);
			HttpHelper.post(context, Urls.PersonRegister, params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							ResultConsel  result = new ResultConsel();
							try {
								result = JSON.parseObject(responseString, ResultConsel.class);  
								Log.e("Test2", result.toString());
								if (result.getFlag().equals("Success")) { 
									// data is itself a JSON string holding the account. Every key
									// below is read with getString, so one missing key throws
									// before commit. In that case nothing is stored, the success
									// toast is skipped and the catch only prints the trace.
									JSONObject jsonObject = new JSONObject(result.getData());
									 //保存信息至preferences
									JianzhiUserInfo = getSharedPreferences("preferences", MODE_PRIVATE);
									SharedPreferences.Editor editor = JianzhiUserInfo.edit();
									editor.putString("uid", jsonObject.getString("uid"));
									editor.putString("access_token", jsonObject.getString("access_token")); 
									editor.putString("indexname", jsonObject.getString("indexname"));
									editor.putString("realname", jsonObject.getString("realname")); 
									editor.putString("teleno", jsonObject.getString("teleno"));
									editor.putString("today_pass", jsonObject.getString("today_pass"));
									editor.putString("headimgurl", jsonObject.getString("headimgurl"));
									editor.putString("money", jsonObject.getString("money")); 
									editor.putString("points", jsonObject.getString("points"));
									editor.putString("dengji", jsonObject.getString("dengji"));
									editor.putString("xinyong", jsonObject.getString("xinyong"));
									editor.putString("chengxindu", jsonObject.getString("chengxindu")); 
									editor.putString("bankcheck", jsonObject.getString("bankcheck"));
									editor.putString("idcheck", jsonObject.getString("idcheck"));
									editor.putString("banknumber", jsonObject.getString("banknumber")); 
									editor.putString("idverifystatus", jsonObject.getString("idverifystatus"));
									editor.putString("im_token", jsonObject.getString("im_token"));
									// commit writes synchronously, so the values are stored before
									// MainActivity starts. Because uid and access_token are now
									// saved, a later onCreate of this screen takes the early exit.
									editor.commit();
									UIHelper.showToastMsg(context, "恭喜您，注册成功", R.drawable.ic_success);
									//注册用户接入融云IM
									RongIM.connect(jsonObject.getString("im_token"), new RongIMClient.ConnectCallback() {
										
										@Override
										public void onTokenIncorrect() {
										}
										
										@Override
										public void onSuccess(String userId) {
										}
										
										@Override
										public void onError(RongIMClient.ErrorCode errorCode) {
										}
									});
									// The Intent's context is the activity that AppManager reports
									// as current. This activity is not finished here.
									Intent intent = new Intent(AppManager.getAppManager().currentActivity(), MainActivity.class);
									startActivity(intent); 
								}else {
									UIHelper.showToastMsg(context, result.getMsg(), R.drawable.ic_error);
								}
								Log.e("Login", result.getMsg());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							UIHelper.ToastError(context, throwable.toString());
						
						}

					});
		}
	}

}
