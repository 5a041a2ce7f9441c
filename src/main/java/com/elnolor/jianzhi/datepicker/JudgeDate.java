/*
 * Checks that a string is a real date written exactly in a pattern.
 */
package com.elnolor.jianzhi.datepicker;

import java.text.SimpleDateFormat;

public class JudgeDate {

	/** 是否为 pattern 格式的有效日期（严格匹配） */
	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			// The round trip rejects loose input: with "yyyy-MM-dd", "2015-1-5" formats back as
			// "2015-01-05" and fails; a null date returns false, but a bad pattern throws above.
			return format.format(format.parse(date)).equals(date);
		} catch (Exception e) {
			return false;
		}
	}
}
