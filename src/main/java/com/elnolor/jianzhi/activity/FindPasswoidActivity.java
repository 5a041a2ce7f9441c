/*
 * Lets a user reset a forgotten password with a phone number, an SMS code and a new password. A
 * click on the code button validates the phone field and posts a code request; on a "Success"
 * reply it starts a one-second Handler loop that counts the button down from 60 and re-enables it
 * at the end. The submit button checks all three fields, then posts them with the new password
 * passed through Md5Helper.encode, and closes the screen on success. Both requests share one
 * non-cancelable progress dialog, which is shown in onStart and dismissed on success or failure.
 */
package com.elnolor.jianzhi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import org.apache.http.Header;

/**
 * 找回密码页面
 */
public class FindPasswoidActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Context and activity both hold this instance; UIHelper.ToastMessage takes both.
     */
    private Context context;
    private BaseActivity activity;
    private BaseApplication application;
    /**
     * Shared by both requests; onStart shows it only if it is not already showing, so overlapping
     * requests reuse the same dialog.
     */
    private ProgressDialog progressDialog;
    
    private ImageView backImg;
    private Button submitBtn;
    
    private TextView loginBtn;
    private Button codeBtn;
    
    private EditText userNameEdt;
    private EditText codeEdt;
    private EditText passWordEdt;
    /**
     * Seconds left in the resend countdown; set to 60 on a successful code request and decremented
     * only by the handler.
     */
    private int num;
    private String userName, code, password;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_find_password);
        
        context = this;
        activity = this;
        application = (BaseApplication)getApplication();
        initView();
    }
    
    private void initView() {
        // Not cancelable by the back key or an outside touch, so it stays up until a request
        // callback dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        
        backImg = (ImageView)findViewById(R.id.ui_findPassword_back_image);
        loginBtn = (TextView)findViewById(R.id.ui_findPassword_loginBtn);
        userNameEdt = (EditText)findViewById(R.id.ui_findPassword_username);
        codeEdt = (EditText)findViewById(R.id.ui_findPassword_code);
        passWordEdt = (EditText)findViewById(R.id.ui_findPassword_password);
        codeBtn = (Button)findViewById(R.id.LoginUi_code_btn);
        submitBtn = (Button)findViewById(R.id.ui_findPassword_dosubmit);
        backImg.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to finishMine, the same path as the back image and login link, and
        // returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 处理手机Back键
            finishMine();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onClick(View v) {
        // All three fields are read and trimmed on every click, even back, so a value made only of
        // spaces counts as empty.
        userName = userNameEdt.getText().toString().trim();
        code = codeEdt.getText().toString().trim();
        password = passWordEdt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ui_findPassword_back_image:
            case R.id.ui_findPassword_loginBtn:
                finishMine();
                break;
            case R.id.LoginUi_code_btn:
                // "".endsWith(x) is true only when x is the empty string, so this rejects a phone
                // field that is blank after trimming.
                if (userName == null || "".endsWith(userName)) {
                    UIHelper.ToastMessage(activity, context, "请输入手机号!");
                    return;
                }
                initGetCodeHttp(userName);
                break;
            case R.id.ui_findPassword_dosubmit:
                // Checks run in order phone, code, password, and the first empty one stops with
                // its own toast, so only one message shows per click.
                if (userName == null || "".endsWith(userName)) {
                    UIHelper.ToastMessage(activity, context, "请输入手机号!");
                    return;
                }
                if (code == null || "".endsWith(code)) {
                    UIHelper.ToastMessage(activity, context, "请输入验证码!");
                    return;
                }
                if (password == null || "".endsWith(password)) {
                    UIHelper.ToastMessage(activity, context, "请输入密码!");
                    return;
                }
                submit(userName, code, password);
                break;
        }
        
    }
    
    private void initGetCodeHttp(String phoneNum) {
        TelephonyManager tM = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID from TelephonyManager is sent as the UUID parameter, along with type "2".
        String UUID = tM.getDeviceId();
        RequestParams params = new RequestParams();
        params.add("telephone", phoneNum);
        params.add("UUID", UUID);
        params.add("type", "2");
        HttpHelper.post(context, Urls.PersonSendPhoneCode, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(context.getResources().getString(R.string.progress_loading_text));
                    progressDialog.show();
                }
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ResultConsel resultConsel = new ResultConsel();
                // The dialog is dismissed before parsing, so it closes even if parsing throws
                // below.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    resultConsel = JSON.parseObject(responseString, ResultConsel.class);
                    // Only an exact, case-sensitive "Success" flag starts the countdown; any other
                    // flag shows the server message and leaves the button enabled.
                    if (resultConsel.getFlag().equals("Success")) {
                        num = 60;
                        isCode = true;
                        codeBtn.setText(num + "秒后可重新发送");
                        codeBtn.setEnabled(false);
                        // The first tick is posted one second after the button shows 60; each
                        // later tick is posted by handleMessage itself.
                        handler.sendEmptyMessageDelayed(1, 1000);
                        UIHelper.ToastMessage(activity, context, "短信发送成功");
                    }
                    else {
                        UIHelper.ToastMessage(activity, context, resultConsel.getMsg());
                    }
                    // The parse, a null flag or a null message lands in the catch, which only
                    // prints the stack trace, so the user sees no toast in that case.
                    Log.e("Login", resultConsel.getMsg());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Network or HTTP failures show the throwable text rather than a server message.
                UIHelper.ToastError(context, throwable.toString());
            }
            
        });
    }
    
    /**
     * Runs one countdown tick per message with what == 1. For example, num 60 shows 59, then 58,
     * and so on. When a tick finds num at 1, it shows "重新获取", re-enables the button and clears
     * isCode, which stops further ticks. This takes about 60 seconds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (num != 1) {
                    codeBtn.setText(String.valueOf(--num) + "秒后可重新发送");
                }
                else {
                    codeBtn.setText("重新获取");
                    codeBtn.setEnabled(true);
                    isCode = false;
                }
                if (isCode) {
                    // 倒计时未结束，1秒后继续
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
        
    };
    /**
     * True while a countdown is running; the handler reschedules itself only while this is set.
     */
    private boolean isCode;
    
    private void submit(String phoneNum, String code, String newPwd) {
        RequestParams params = new RequestParams();
        params.put("telephone", phoneNum);
        params.put("telephonecode", code);
        // The new password is never sent as typed; only the Md5Helper.encode result is posted.
        params.put("password", Md5Helper.encode(newPwd));
        HttpHelper.post(context, Urls.forgetPwd, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(context.getResources().getString(R.string.progress_loading_text));
                    progressDialog.show();
                }
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    ResultConsel resultConsel = JSON.parseObject(responseString, ResultConsel.class);
                    // On success the server message is shown and the screen closes through
                    // finishMine; on any other flag the message is shown and the user stays on the
                    // form to retry.
                    if (resultConsel.getFlag().equals("Success")) {
                        UIHelper.ToastMessage(activity, context, resultConsel.getMsg());
                        finishMine();
                    }
                    else {
                        UIHelper.ToastMessage(activity, context, resultConsel.getMsg());
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The form stays open after a failure, so the user can submit again without
                // retyping.
                UIHelper.ToastError(context, throwable.toString());
            }
        });
    }
}
