/*
 * Reads the display size in pixels, returned as {width, height} for the current orientation.
 */
package com.elnolor.jianzhi.core.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

	/** 屏幕宽高(px) */
	public static int[] getDimension(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
