package com.elnolor.jianzhi.core.base;

/**
 * 地图界面的基类
 */
public class MapBaseActivity extends BaseActivity {
}
