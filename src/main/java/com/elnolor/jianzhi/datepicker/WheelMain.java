/*
 * Drives year, month and day WheelViews. initDateTimePicker fills them and listens to year and
 * month so the day wheel always holds that month's day count. getTime reads the indexes back as
 * text. Set screenheight before initDateTimePicker for it to scale the text.
 */
package com.elnolor.jianzhi.datepicker;

import android.view.View;

import com.elnolor.jianzhi.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日三个滚轮的日期选择
 */
public class WheelMain {
	private static final int START_YEAR = 1950, END_YEAR = 2030;
	public int screenheight;
	private final WheelView wv_year, wv_month, wv_day;

	public WheelMain(View view) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
	}

	/** @param month 从0开始 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		// The year wheel is not cyclic, so 2040 gives index 90, clamped to 80 (2030).
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// A 0-based month is already the index into a wheel starting at 1.
		wv_month.setCurrentItem(month);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// Must precede setting the day: without an adapter, setCurrentItem ignores the call.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		// 年或月变化时更新当月天数
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		// Integer math: height 1920 gives 19 * 4 = 76 px; zero keeps the default size.
		int textSize = screenheight / 100 * 4;
		if (textSize > 0) {
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
		}
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// February 2016 gives 29; setAdapter pulls a larger day index down to the last day.
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/** yyyy-MM-dd */
	public String getTime() {
		// Locale.US keeps ASCII digits.
		return String.format(Locale.US, "%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}
}
