package com.elnolor.jianzhi.datepicker;

/**
 * Supplies the wheel's item count and the text of each item by index.
 */
public interface WheelAdapter {
	/**
	 * 获取项目总数
	 * @return 项目总数
	 */
	int getItemsCount();
	
	/**
	 * 获取滚轮项
	 * @param index 项目索引
	 * @return 项目文字
	 */
	String getItem(int index);
	
	/**
	 * 获取项目的最大长度
	 * @return 项目的最大长度
	 */
	int getMaximumLength();
}
