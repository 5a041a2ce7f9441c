/*
 * Process-wide, eagerly created singleton holding activities in creation order; base activities
 * push themselves on create and remove themselves on destroy, so the last element is the newest
 * live screen.
 */
package com.elnolor.jianzhi.core.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 栈顶的界面 */
	public Activity currentActivity() {
		// Null when no activity is registered.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 结束并移出栈 */
	public void finishActivity(Activity activity) {
		// A null activity is ignored.
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}
}
