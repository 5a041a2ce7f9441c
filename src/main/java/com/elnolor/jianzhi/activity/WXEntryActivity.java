/*
 * Subclass of Umeng's WXCallbackActivity that adds no members, so all behavior is inherited.
 */
package com.elnolor.jianzhi.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
