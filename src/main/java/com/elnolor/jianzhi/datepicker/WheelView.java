/*
 * Hand-drawn vertical picker with the current item on the centre line. Drags, flings and taps all
 * end in setCurrentItem, which wraps or clamps the index and notifies listeners. During motion,
 * offset holds the sub-item shift, which scrollItems turns into whole-item steps and which returns
 * to zero when the gesture or fling ends.
 */
package com.elnolor.jianzhi.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列的项目，中间一项为当前项；拖动、快速滑动或点击上下的项目可切换
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector detector;
	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label = "";
	private float textSize;
	private float offset; // 拖动中当前项偏离中线的距离
	/**
	 * Previous scroller position, so each frame feeds only the change.
	 */
	private int lastFlingY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// GestureDetector gives old minus new position, so negating yields downward
				// content movement.
				scrollItems(-dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastFlingY = 0;
				// Starts from 0 with the finger's speed; lastFlingY was reset to match.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -100000, 100000);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// With 80 px items and height 400, a tap at y 370 is 170 px below centre, 2.125
				// items, rounded to +2.
				setCurrentItem(currentItem + Math.round((e.getY() - getHeight() / 2f) / itemHeight()));
				return true;
			}
		});
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float itemHeight() {
		return textSize * 2;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the index inside a shorter list without notifying listeners.
		if (currentItem >= itemsCount()) {
			currentItem = Math.max(0, itemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setTextSize(int px) {
		textSize = px;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// With 12 items a cyclic wheel maps -1 to 11 and 13 to 1; otherwise it clamps.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 内容下移 dy 像素，越过半项即切换当前项 */
	private void scrollItems(float dy) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		float h = itemHeight();
		offset += dy;
		int steps = 0;
		// Content moving down brings earlier items to centre: with 80 px items, offset 50 becomes
		// -30 and the index drops by one.
		while (offset > h / 2) {
			offset -= h;
			steps--;
		}
		while (offset < -h / 2) {
			offset += h;
			steps++;
		}
		int target = currentItem + steps;
		// At a non-cyclic end the leftover shift and fling are dropped; setCurrentItem clamps the
		// target.
		if (!cyclic && (target < 0 || target >= count)) {
			offset = 0;
			scroller.forceFinished(true);
		}
		setCurrentItem(target);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// A released drag snaps to centre; computeScroll resets offset when a fling stops.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			offset = 0;
			invalidate();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollItems(y - lastFlingY);
			lastFlingY = y;
			if (scroller.isFinished()) {
				offset = 0;
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int length = adapter == null ? 2 : adapter.getMaximumLength();
		// Enough "0" widths for the longest item plus the label; 2 without an adapter.
		int width = (int) (paint.measureText("0") * length + paint.measureText(label)) + getPaddingLeft() + getPaddingRight();
		int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		float h = itemHeight(), cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setTextSize(textSize);
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
		canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
		// Moves from text centre to baseline so items sit centred in their slots.
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		// One item beyond the 5 visible on each side, so items sliding in at the edges are drawn
		// while offset is nonzero.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF888888);
			canvas.drawText(adapter.getItem(index) + (i == 0 ? label : ""), cx, cy + i * h + offset + baseline, paint);
		}
	}
}
