// Stand-in for the RongCloud IM SDK (io.rong.imkit.RongIMClientWrapper): what RongIM hands out as
// its client; forwards to the in-process RongIMClient and runs RongIM's send listener around each
// send. Results are delivered at once, on the caller's thread.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClientWrapper {

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Integer> callback) {
        callback.onSuccess(RongIMClient.getInstance().getUnreadCount(type, targetId));
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        callback.onSuccess(RongIMClient.getInstance().getTotalUnreadCount());
    }

    /**
     * pushContent and pushData would go to the receiver's push; this stand-in has no push.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        RongIM.OnSendMessageListener listener = RongIM.getInstance().mSendMessageListener;
        Message changed = listener == null ? null : listener.onSend(message);
        if (changed != null) {
            message = changed;
        }
        boolean sent = RongIMClient.getInstance().sendMessage(message);
        if (listener != null) {
            listener.onSent(message, sent ? null : RongIM.SentMessageErrorCode.NOT_CONNECTED);
        }
        if (callback != null) {
            if (sent) {
                callback.onSuccess(message.getMessageId());
            } else {
                callback.onError(message.getMessageId(), RongIMClient.ErrorCode.NOT_CONNECTED);
            }
        }
        return message;
    }
}
