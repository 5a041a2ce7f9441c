/*
 * Captures the display height in pixels once, at construction; later rotation does not update it.
 */
package com.elnolor.jianzhi.datepicker;

import android.app.Activity;

/**
 * 屏幕高度(px)
 */
public class ScreenInfo {
	private final int height;

	public ScreenInfo(Activity activity) {
		height = activity.getResources().getDisplayMetrics().heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
