// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Conversation): a conversation is a type
// plus the other side's id.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }

    private final ConversationType conversationType;
    private final String targetId;

    private Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public static Conversation obtain(ConversationType type, String targetId) {
        return new Conversation(type, targetId);
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
