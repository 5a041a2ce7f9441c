/*
 * Base for plain activities: each instance registers with AppManager on creation and leaves it on
 * destruction, so the shared stack matches the live screens; it also reconnects the RongIM client
 * for a saved login.
 */
package com.elnolor.jianzhi.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.elnolor.jianzhi.core.common.AppManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// After finishMine this second removal is harmless, because Stack.remove returns false for
		// a missing element.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public BaseApplication getBaseApplication() {
		return (BaseApplication) getApplication();
	}

	public void finishMine() {
		AppManager.getAppManager().finishActivity(this);
	}

	/** 已保存登录信息：标记登录并用保存的 im_token 连接融云 */
	public void RefreshLogin() {
		// The flag is set before the connection result is known; the callbacks below only log
		// failures and never reset it.
		getBaseApplication().setLogin(true);
		String token = getSharedPreferences("preferences", MODE_PRIVATE).getString("im_token", "");
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {
				Log.e("RongIM", "token incorrect");
			}

			@Override
			public void onSuccess(String userId) {
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.e("RongIM", "connect error " + errorCode);
			}
		});
	}
}
