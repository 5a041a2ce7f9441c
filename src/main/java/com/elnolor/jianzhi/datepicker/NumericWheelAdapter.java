/*
 * Adapter showing each integer from min to max, inclusive, as wheel text.
 */
package com.elnolor.jianzhi.datepicker;

/**
 * 数字滚轮：min..max
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int min, max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		// Inclusive: 1..12 gives 12.
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
	}

	@Override
	public int getMaximumLength() {
		// Widest text, counting a minus sign: -5..10 gives 2.
		return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
	}
}
