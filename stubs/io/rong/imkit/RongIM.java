// Stand-in for the Rong IM SDK: connect switches RongIMClient to that token's conversations and answers
// on the main thread (onSuccess for a non-empty token, onTokenIncorrect otherwise); startConversation
// records the conversation and views rong://<package>/conversation/<type>?targetId=..&title=..;
// startConversationList views rong://<package>/conversationlist.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class RongIM {
	private static final RongIM INSTANCE = new RongIM();

	public static RongIM getInstance() {
		return INSTANCE;
	}

	/**
	 * onSuccess receives the token itself as the user id, and onError is never called. The real
	 * SDK reports the user id the server links to the token, and calls onError when connecting
	 * fails.
	 */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.getInstance().connected(token);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(token))
				callback.onTokenIncorrect();
			else
				callback.onSuccess(token);
		});
	}

	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		if (TextUtils.isEmpty(targetId)) {
			Log.e("RongIM", "startConversation: no targetId");
			return;
		}
		RongIMClient.getInstance().record(Conversation.obtain(type, targetId, title));
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName()
				+ "/conversation/" + type.name().toLowerCase(Locale.US) + "?targetId=" + Uri.encode(targetId)
				+ "&title=" + Uri.encode(title == null ? "" : title))));
	}

	public void startConversationList(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName()
				+ "/conversationlist")));
	}
}
