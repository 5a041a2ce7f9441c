/*
 * One-method callback interface; implementers receive an int argument named view.
 */
package com.elnolor.jianzhi.listener;

/**
 * 控件切换监听
 */
public interface OnViewChangeListener {
	    void OnViewChange(int view);
	}
