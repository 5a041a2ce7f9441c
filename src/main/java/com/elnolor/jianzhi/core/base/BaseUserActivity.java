/*
 * Base whose onCreate opens the "preferences" store of login data; Logout wipes it, clears the
 * login flag and closes the screen.
 */
package com.elnolor.jianzhi.core.base;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 需要登录信息的界面
 */
public class BaseUserActivity extends BaseActivity {
	protected SharedPreferences JianzhiUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JianzhiUserInfo = getSharedPreferences("preferences", MODE_PRIVATE);
	}

	/** 退出登录：清除登录保存的信息 */
	public void Logout() {
		JianzhiUserInfo = getSharedPreferences("preferences", MODE_PRIVATE);
		// Clears the whole file, including the im_token read by RefreshLogin; commit writes before
		// the screen finishes.
		JianzhiUserInfo.edit().clear().commit();
		getBaseApplication().setLogin(false);
		finishMine();
	}
}
