/*
 * Loading dialog showing a message and an image that runs the given animation while on screen.
 */
package com.elnolor.jianzhi.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolor.jianzhi.R;

/**
 * 加载中对话框：转动的图片和提示文字
 */
public class MyProgressDialog extends Dialog {
	private final ImageView image;
	private final int animRes;

	public MyProgressDialog(Context context, String message, int animRes) {
		super(context, R.style.Theme_AppCompat_Dialog);
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.dialog_progress);
		this.animRes = animRes;
		image = (ImageView) findViewById(R.id.progress_image);
		((TextView) findViewById(R.id.progress_message)).setText(message);
		// Outside taps do not dismiss it; the back key still cancels, as cancelable keeps its
		// default.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started here and cleared in onStop, so each show restarts the animation.
		image.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}

	@Override
	protected void onStop() {
		image.clearAnimation();
		super.onStop();
	}
}
