// Stand-in for the RongCloud IM SDK (io.rong.imkit.RongIM): the IM kit's entry. Connects the
// in-process RongIMClient and keeps what the app hands it (user info provider and cache, message
// types, item providers, input plugins, listeners) for the stand-in conversation views.
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static final RongIM sInstance = new RongIM();
    private static final Map<String, UserInfo> sUserInfoCache = new HashMap<>();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> sTemplates = new HashMap<>();
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> sExtendProviders = new HashMap<>();
    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static ConversationBehaviorListener sConversationBehaviorListener;
    private static LocationProvider sLocationProvider;
    private static RongIMClient.OnReceivePushMessageListener sPushMessageListener;

    private final RongIMClientWrapper mClient = new RongIMClientWrapper();
    OnSendMessageListener mSendMessageListener;

    public static RongIM getInstance() {
        return sInstance;
    }

    /**
     * Only sets up RongContext in this stub. The SDK's init also reads the app key from the
     * manifest and initialises the client, but no key is read here.
     */
    public static void init(Context context) {
        RongContext.init(context);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.getInstance().registerMessageType(type);
    }

    /**
     * The provider draws the bodies named by its ProviderTag.
     */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) {
            sTemplates.put(tag.messageContent(), provider);
        }
    }

    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> type) {
        return sTemplates.get(type);
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        sExtendProviders.put(type, providers);
    }

    public static InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] providers = sExtendProviders.get(type);
        return providers == null ? new InputProvider.ExtendProvider[0] : providers;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return sConversationBehaviorListener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        sLocationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return sLocationProvider;
    }

    /**
     * In this stub the listener is only stored and nothing reads it, so it is never called. The
     * SDK calls it when a push notification arrives.
     */
    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        sPushMessageListener = listener;
    }

    public RongIMClientWrapper getRongIMClient() {
        return mClient;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mSendMessageListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (sUserInfoCache) {
            sUserInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /**
     * From the cache, else from the provider (cached when setUserInfoProvider asked for it).
     */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo;
        synchronized (sUserInfoCache) {
            userInfo = sUserInfoCache.get(userId);
        }
        if (userInfo == null && sUserInfoProvider != null) {
            userInfo = sUserInfoProvider.getUserInfo(userId);
            if (userInfo != null && sCacheUserInfo) {
                refreshUserInfoCache(userInfo);
            }
        }
        return userInfo;
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect(false);
    }

    public void logout() {
        RongIMClient.getInstance().disconnect(true);
    }

    public enum SentMessageErrorCode {
        NOT_CONNECTED
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        /**
         * May change the message; null sends it as it is.
         */
        Message onSend(Message message);

        /**
         * errorCode is null when the message was stored.
         */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /**
     * No setter takes this listener in this stub, so nothing ever calls it. The SDK installs it
     * through RongIM.setConversationListBehaviorListener and calls it on taps and long presses in
     * the conversation list.
     */
    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);
        }
    }
}
