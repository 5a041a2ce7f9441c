// Stand-in for the Rong IM SDK: holds the conversations RongIM has opened, newest first, one per type and
// target, for the app's conversation list, kept per token that RongIM.connect was last given;
// ConnectCallback is what RongIM.connect answers.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
	private static final RongIMClient INSTANCE = new RongIMClient();
	private final Map<String, List<Conversation>> byToken = new HashMap<String, List<Conversation>>();
	private String token = "";

	public static RongIMClient getInstance() {
		return INSTANCE;
	}

	/** Stand-in only: the token RongIM.connect was given; its conversations are the ones listed. */
	public synchronized void connected(String token) {
		this.token = token == null ? "" : token;
	}

	private List<Conversation> conversations() {
		return byToken.computeIfAbsent(token, t -> new ArrayList<Conversation>());
	}

	public synchronized List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations());
	}

	/** Stand-in only: records an opened conversation (RongIM.startConversation). */
	public synchronized void record(Conversation c) {
		List<Conversation> conversations = conversations();
		conversations.removeIf(o -> o.getConversationType() == c.getConversationType()
				&& o.getTargetId().equals(c.getTargetId()));
		conversations.add(0, c);
	}

	public abstract static class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	/**
	 * This stub has no error codes, unlike the real SDK, which defines many.
	 */
	public enum ErrorCode {
	}
}
