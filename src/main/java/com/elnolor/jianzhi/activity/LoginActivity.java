/*
 * Signs a user in. onCreate first checks the stored access_token and uid in the private
 * "preferences" store, and when both are non-empty it calls RefreshLogin and finishMine. In every
 * case it then binds the clickable views. Pressing submit runs LoginHttp, which checks the two
 * fields and posts the username, encoded password and device id to Urls.PersonLogin. On a
 * "Success" flag it writes the returned user fields into the same preferences, connects RongIM
 * with the returned im_token and marks the application as logged in. That write stores the uid and
 * access_token keys that the start-up check reads.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;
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

/**校园中介—登陆
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Assigned in onCreate only after the stored-login check; the click handler and the HTTP
	 * callbacks read it.
	 */
	private Context context;
	private Button LoginUi_dosubmit;
	private TextView LoginUi_reg_btn,forgetPwdBtn;
	private EditText LoginUi_username,LoginUi_password;
	private ImageView loginUI_back_image;
	/**
	 * onCreate reads uid and access_token from this private store, and LoginHttp fetches the store
	 * again before writing the response fields into it.
	 */
	private SharedPreferences JianzhiUserInfo;
	/**
	 * Its login flag is set true only after a successful response, and false on a failure flag, a
	 * parse or missing-key exception, or a transport error.
	 */
	private BaseApplication application;
	private BaseActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_login);
		
		//取得SharedPreferences对象
		JianzhiUserInfo = getSharedPreferences("preferences",MODE_PRIVATE);
		// 取出数据
		String access_token = JianzhiUserInfo.getString("access_token","");
		String uid = JianzhiUserInfo.getString("uid","");
		// Missing keys come back as the empty-string default, so a saved session needs both values
		// non-empty; for example, uid "12" with an empty token goes straight to the form.
		if((access_token!=null&&!"".equals(access_token))&&(uid!=null&&!"".equals(uid))){
			RefreshLogin();
			// Execution continues past finishMine, so the fields and views below are still set up
			// in this branch.
			finishMine();
		}
		context = this;
		activity=this;
		application=getBaseApplication();
		initView();
	}

	/**
	 * Only the four clickable views are bound here; the username and password fields are looked up
	 * later, in LoginHttp, at submit time.
	 */
	private void initView() {
		LoginUi_dosubmit = (Button) findViewById(R.id.LoginUi_dosubmit);
		LoginUi_dosubmit.setOnClickListener(this);
		LoginUi_reg_btn =(TextView) findViewById(R.id.LoginUi_reg_btn);
		loginUI_back_image = (ImageView) findViewById(R.id.loginUI_back_image);
		forgetPwdBtn=(TextView) findViewById(R.id.LoginUI_forget_password_bg);
		LoginUi_reg_btn.setOnClickListener(this);
		loginUI_back_image.setOnClickListener(this);
		forgetPwdBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.loginUI_back_image:
	       finishMine();
			break;
		case R.id.LoginUi_reg_btn:
			intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.LoginUi_dosubmit:
			LoginHttp();
			break;
		case R.id.LoginUI_forget_password_bg:
			UIHelper.goToAct(context, FindPasswoidActivity.class);
			break;
		default:
			break;
		}
	}
	
	private void LoginHttp(){
		//当前状态，源设备的唯一标识(无手机硬件可获取不到* )：
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
		// Sent as the UUID parameter; it is read before validation, so the query runs even when
		// the form is rejected below.
		String UUID = tm.getDeviceId();
		
		LoginUi_username = (EditText) findViewById(R.id.LoginUi_username);
		LoginUi_password = (EditText) findViewById(R.id.LoginUi_password);
		String username = LoginUi_username.getText().toString();
		String password = LoginUi_password.getText().toString();
		// Each empty field stops the request with an error toast. The username is checked first,
		// so with both fields empty only the username message shows. Whitespace counts as content,
		// so "  " passes.
		if(username!=null && !("").equals(username)){}else{UIHelper.showToastMsg(context, "用户名不能为空", R.drawable.ic_error);return;}
		if(password!=null && !("").equals(password)){}else {UIHelper.showToastMsg(context, "登录密码不能为空", R.drawable.ic_error);return;}
		
		// Only this encoded form goes into the password parameter; the typed text is never added
		// to params.
		String passwordmd5 = Md5Helper.encode(password);
		
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", passwordmd5);
		params.add("UUID", UUID);

		// The handler runs after the response arrives; the context, application and activity it
		// uses were all set in onCreate.
		HttpHelper.post(context, Urls.PersonLogin, params,new TextHttpResponseHandler() {
		
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				ResultConsel result = new ResultConsel();
				try {
					 result=JSON.parseObject(responseString, ResultConsel.class);
					// A null flag throws here and lands in the catch, which clears the login flag
					// without showing the server message.
					if(result.getFlag().equals("Success")){
						// data is a JSON string; each getString below throws JSONException if its
						// key is absent, which skips the commit and reaches the catch with the
						// login flag cleared.
						JSONObject jsonObject=new JSONObject(result.getData());
						JianzhiUserInfo = getSharedPreferences("preferences",MODE_PRIVATE);
						   // 实例化SharedPreferences.Editor对象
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
						// commit writes synchronously, so the values are stored before the
						// activity closes below.
						editor.commit();//提交修改
						UIHelper.showToastMsg(context, "恭喜您，登录成功", R.drawable.ic_success);
						// 开始连接融云服务器：
		                RongIM.connect(jsonObject.getString("im_token"),new RongIMClient.ConnectCallback() {

		                    @Override
		                    public void onTokenIncorrect() {
		                    //Token 错误或已经过期
		                    }

		                    @Override
		                    public void onSuccess(String s) {
		                    }
		                       @Override
		                    public void onError(RongIMClient.ErrorCode e) {
		                      //连接融云失败
		                    }
		                });
						application.setLogin(true);
						finishMine();
					}else {
						application.setLogin(false);
						UIHelper.ToastMessage(activity, context, result.getMsg());
					}
					 // Logs the server message for both the success and failure branches.
					 Log.e("Login", result.getMsg());
				} catch (Exception e) {
					application.setLogin(false);
					e.printStackTrace();
				}
				
			}
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// Transport-level failure: the throwable text is shown and the flag cleared, and
				// no preferences are touched.
				UIHelper.ToastError(context, throwable.toString());
				application.setLogin(false);
			}
		});

	}

	/**
	 * Back closes through finishMine and returns false, reporting the key as not consumed; other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	     if (keyCode == KeyEvent.KEYCODE_BACK) { 
	    	 finishMine();
	         return false; 
	     } 
	     return super.onKeyDown(keyCode, event); 
	}   

}
