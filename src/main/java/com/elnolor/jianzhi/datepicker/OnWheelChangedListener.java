/*
 * Callback for a wheel whose current item changes, with old and new values.
 */
package com.elnolor.jianzhi.datepicker;

public interface OnWheelChangedListener {
    /**
     * 当前项改变时调用的回调
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
