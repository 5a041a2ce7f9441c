// Stand-in for the Rong IM SDK: holds the conversations RongIM has opened, newest first, one per type and
// target, for the app's conversation list; ConnectCallback is what RongIM.connect answers.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
	private static final RongIMClient INSTANCE = new RongIMClient();
	private final List<Conversation> conversations = new ArrayList<Conversation>();

	public static RongIMClient getInstance() {
		return INSTANCE;
	}

	public synchronized List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations);
	}

	/** Stand-in only: records an opened conversation (RongIM.startConversation). */
	public synchronized void record(Conversation c) {
		conversations.removeIf(o -> o.getConversationType() == c.getConversationType()
				&& o.getTargetId().equals(c.getTargetId()));
		conversations.add(0, c);
	}

	public abstract static class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public enum ErrorCode {
	}
}
