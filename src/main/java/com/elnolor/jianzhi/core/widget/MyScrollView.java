/*
 * A ScrollView that calls a registered listener whenever a scroll change leaves the bottom of its
 * content in view, and logs each computeScroll pass.
 */
package com.elnolor.jianzhi.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {


	/**
	 * Null until setOnScrollLintener is called; while null, no bottom notifications are sent.
	 */
	private MyScrollViewOnScrollLintener mMyScrollViewOnScrollLintener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (mMyScrollViewOnScrollLintener != null) {
			// notify only once the bottom of the content has been reached
			if (getHeight() + getScrollY() >= computeVerticalScrollRange()) {
				// Fires on every scroll change that ends at the bottom, not just the first.
				// Example: height 800 plus scrollY 1200 meets a range of 2000, so the listener
				// runs.
				mMyScrollViewOnScrollLintener.onScroll(this);
			}
		}
		// The listener runs before the base class handles the change.
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnScrollLintener(MyScrollViewOnScrollLintener myScrollViewOnScrollLintener) {
		this.mMyScrollViewOnScrollLintener = myScrollViewOnScrollLintener;
	}

	public interface MyScrollViewOnScrollLintener {
		void onScroll(MyScrollView scrollView);
	}

	@Override
	public void computeScroll() {
		Log.i("TAG", "computeScroll");
		super.computeScroll();
	}
}
