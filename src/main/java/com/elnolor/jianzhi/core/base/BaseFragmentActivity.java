/*
 * Same stack bookkeeping as BaseActivity for FragmentActivity screens: registered with AppManager
 * on create, removed on destroy, and finishMine unregisters the screen before finishing it.
 */
package com.elnolor.jianzhi.core.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnolor.jianzhi.core.common.AppManager;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public void finishMine() {
		AppManager.getAppManager().finishActivity(this);
	}
}
