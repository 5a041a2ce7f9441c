/*
 * Subclass of Umeng's ShareCallbackActivity that adds no members, so all behavior is inherited.
 */
package com.elnolor.jianzhi.activity;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {

}
