/*
 * EditText whose clear icon sits in the right compound drawable slot: text and focus changes
 * re-check whether to show it, and a release over it empties the field.
 */
package com.elnolor.jianzhi.core.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elnolor.jianzhi.R;

/**
 * 右侧带清除按钮的输入框：有内容且有焦点时显示，点击清空
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Takes a right drawable set in XML, otherwise the default image; bounds are set because
		// setCompoundDrawables draws with the drawable's own bounds.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = context.getResources().getDrawable(R.drawable.edit_clear);
		}
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		updateClear();
	}

	private void updateClear() {
		// Covers calls made before clearDrawable is assigned, such as text callbacks during the
		// superclass constructor.
		if (clearDrawable == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		boolean show = hasFocus() && length() > 0;
		setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClear();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon spans from width minus total right padding to width minus plain right padding:
		// width 300, paddingRight 10, totalPaddingRight 60 means x between 240 and 290.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
