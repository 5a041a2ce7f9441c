package com.elnolor.jianzhi.datepicker;

/**
 * 轮子滚动听回调的接口。
 */
public interface OnWheelScrollListener {
    /** 
     * 滚动开始后调用
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束后的回调
     */
    void onScrollingFinished(WheelView wheel);
}
