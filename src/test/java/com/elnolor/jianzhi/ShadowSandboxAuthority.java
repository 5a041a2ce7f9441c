/*
 * A Robolectric shadow that answers false for every intent, so LocalActivityManager starts each
 * page as an ordinary activity; it only takes effect where Robolectric is configured to use it as
 * a shadow.
 */
package com.elnolor.jianzhi;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric lacks SdkSandboxActivityAuthority on SDK 35, which LocalActivityManager (MessageFragment's pages) asks. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) { return false; }
}
