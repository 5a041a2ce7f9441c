/*
 * Toast helpers and an activity launcher: showToastMsg builds a custom toast view, and the two
 * wrappers move work onto the main thread before showing a toast.
 */
package com.elnolor.jianzhi.core.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseActivity;

/**
 * 提示与跳转
 */
public class UIHelper {

	/** 带图标的提示 */
	public static void showToastMsg(Context context, String msg, int iconRes) {
		// Creates views, so it must run on the main thread; the paddings below are raw pixels, not
		// dp.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(24, 16, 24, 16);
		layout.setBackgroundColor(0xCC000000);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		layout.addView(icon);
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setPadding(16, 0, 0, 0);
		layout.addView(text);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 接口返回的提示信息 */
	public static void ToastMessage(BaseActivity activity, final Context context, final String msg) {
		// activity is used only for runOnUiThread; the toast itself is made with context.
		activity.runOnUiThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
	}

	/** 错误提示，可在任意线程调用 */
	public static void ToastError(final Context context, final String msg) {
		// Posting to the main looper lets any thread show the icon toast.
		new Handler(Looper.getMainLooper()).post(() -> showToastMsg(context, msg, R.drawable.ic_error));
	}

	public static void goToAct(Context context, Class<?> cls) {
		// No intent flags are added, so context should be an Activity; starting from another
		// Context requires FLAG_ACTIVITY_NEW_TASK.
		context.startActivity(new Intent(context, cls));
	}
}
