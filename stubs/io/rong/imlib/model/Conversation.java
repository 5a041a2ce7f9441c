// Stand-in for the Rong IM SDK: a conversation (type, target id, title) as RongIM records it.
package io.rong.imlib.model;

public class Conversation {
	private final ConversationType type;
	private final String targetId;
	private final String title;

	private Conversation(ConversationType type, String targetId, String title) {
		this.type = type;
		this.targetId = targetId;
		this.title = title;
	}

	public static Conversation obtain(ConversationType type, String targetId, String title) {
		return new Conversation(type, targetId, title);
	}

	public ConversationType getConversationType() {
		return type;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return title;
	}

	public enum ConversationType {
		/**
		 * Only PRIVATE exists here; the real SDK also has GROUP, SYSTEM and other types.
		 */
		PRIVATE
	}
}
