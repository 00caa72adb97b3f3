// Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient). No server: an in-process client
// that keeps every connected user's messages in memory. connect takes the user id from the token
// (the text before '@', or the whole token); sent messages are stored as SEND, and the target gets
// an unread RECEIVE copy, read when it connects; injectMessage plays
// the other side: the message is decoded through the registered type of its tag, stored as an
// unread RECEIVE message and handed to the receive listener.
package io.rong.imlib;

import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    private static final RongIMClient sInstance = new RongIMClient();
    private static OnReceiveMessageListener sReceiveMessageListener;
    private static ConnectionStatusListener sConnectionStatusListener;

    private final Map<String, List<Message>> mStores = new HashMap<>();
    private final Set<Integer> mUnread = new HashSet<>();
    private final Map<String, Class<? extends MessageContent>> mMessageTypes = new HashMap<>();
    private final List<Runnable> mObservers = new CopyOnWriteArrayList<>();
    private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String mUserId;
    private int mNextMessageId = 1;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
            return;
        }
        int at = token.indexOf('@');
        synchronized (this) {
            mUserId = at > 0 ? token.substring(0, at) : token;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(mUserId);
    }

    /**
     * logout also forgets the user, so its messages are listed no more until it connects again.
     */
    public void disconnect(boolean logout) {
        synchronized (this) {
            if (logout) {
                mUserId = null;
            }
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        notifyObservers();
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    public synchronized void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) {
            mMessageTypes.put(tag.value(), type);
        }
    }

    /**
     * Stores the message as sent by the connected user; false (nothing stored) when not connected.
     */
    public boolean sendMessage(Message message) {
        synchronized (this) {
            if (mStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                return false;
            }
            message.setSenderUserId(mUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            store(message);
            deliver(message);
        }
        notifyObservers();
        return true;
    }

    /**
     * Stand-in only: delivers a message from senderUserId to the connected user, as the server
     * would. Returns the stored message, or null when no user is connected.
     */
    public Message injectMessage(Conversation.ConversationType type, String senderUserId, MessageContent content) {
        Message message;
        synchronized (this) {
            if (mStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                return null;
            }
            message = Message.obtain(senderUserId, type, decode(content));
            message.setSenderUserId(senderUserId);
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            store(message);
            mUnread.add(message.getMessageId());
        }
        OnReceiveMessageListener listener = sReceiveMessageListener;
        if (listener != null) {
            listener.onReceived(message, 0);
        }
        notifyObservers();
        return message;
    }

    /**
     * Stand-in only: forgets every user's messages, the views watching them, and disconnects, as
     * a new IM server and client would.
     */
    public synchronized void reset() {
        mStores.clear();
        mUnread.clear();
        mObservers.clear();
        mUserId = null;
        mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> result = new ArrayList<>();
        for (Message message : currentStore()) {
            if (message.getConversationType() == type && TextUtils.equals(message.getTargetId(), targetId)) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Conversations of the connected user, the one with the latest message first.
     */
    public synchronized List<Conversation> getConversationList() {
        Map<String, Conversation> latest = new LinkedHashMap<>();
        List<Message> store = currentStore();
        for (int i = store.size() - 1; i >= 0; i--) {
            Message message = store.get(i);
            String key = message.getConversationType() + "/" + message.getTargetId();
            if (!latest.containsKey(key)) {
                latest.put(key, Conversation.obtain(message.getConversationType(), message.getTargetId()));
            }
        }
        return new ArrayList<>(latest.values());
    }

    public synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
        int count = 0;
        for (Message message : getMessages(type, targetId)) {
            if (mUnread.contains(message.getMessageId())) {
                count++;
            }
        }
        return count;
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (Message message : currentStore()) {
            if (mUnread.contains(message.getMessageId())) {
                count++;
            }
        }
        return count;
    }

    public synchronized boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        for (Message message : getMessages(type, targetId)) {
            mUnread.remove(message.getMessageId());
        }
        return true;
    }

    /**
     * For the imkit views of this stand-in: run whenever the store changes.
     */
    public void addObserver(Runnable observer) {
        mObservers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        mObservers.remove(observer);
    }

    private List<Message> currentStore() {
        if (mUserId == null) {
            return new ArrayList<>();
        }
        List<Message> store = mStores.get(mUserId);
        if (store == null) {
            store = new ArrayList<>();
            mStores.put(mUserId, store);
        }
        return store;
    }

    private void store(Message message) {
        message.setMessageId(mNextMessageId++);
        message.setSentTime(System.currentTimeMillis());
        currentStore().add(message);
    }

    /**
     * The target's copy of a sent message: received from the sender, unread until it is shown.
     */
    private void deliver(Message sent) {
        Message copy = Message.obtain(mUserId, sent.getConversationType(), decode(sent.getContent()));
        copy.setSenderUserId(mUserId);
        copy.setMessageDirection(Message.MessageDirection.RECEIVE);
        copy.setMessageId(mNextMessageId++);
        copy.setSentTime(sent.getSentTime());
        List<Message> store = mStores.get(sent.getTargetId());
        if (store == null) {
            store = new ArrayList<>();
            mStores.put(sent.getTargetId(), store);
        }
        store.add(copy);
        mUnread.add(copy.getMessageId());
    }

    /**
     * Wire round trip: the registered type of the tag rebuilds the body from its encoded bytes.
     * Unregistered types arrive as they are.
     */
    private MessageContent decode(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = tag == null ? null : mMessageTypes.get(tag.value());
        if (type != null) {
            try {
                return type.getConstructor(byte[].class).newInstance((Object) content.encode());
            } catch (Exception e) {
                Log.e("RongIMClient", "decode " + tag.value() + ": " + e);
            }
        }
        return content;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        mStatus = status;
        ConnectionStatusListener listener = sConnectionStatusListener;
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    private void notifyObservers() {
        for (Runnable observer : mObservers) {
            observer.run();
        }
    }

    public enum ErrorCode {
        NOT_CONNECTED("not connected");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }
}
