/*
 * getInstance builds this once with the application context, and the constructor does all RongIM
 * setup, so later calls only connect and query. login reads the per-user token from preferences
 * and connects with one retry allowed. Without a token it asks the server, stores the answer and
 * connects with no retry, so one login makes at most one forced refresh. Receive and unread
 * callbacks can arrive off the main thread; runOnMain moves listener and IChangeIMContent calls
 * onto it. Screens attach through the unread listener list and the single IChangeIMContent slot.
 */
package com.evnonix.newpage.im;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.evnonix.api.SystemService;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.im.message.AgreeFriendMessage;
import com.evnonix.newpage.im.message.AgreeFriendMessageProvider;
import com.evnonix.newpage.im.message.NewFriendMessage;
import com.evnonix.newpage.im.message.NewFriendMessageProvider;
import com.evnonix.newpage.im.message.OrderMessage;
import com.evnonix.newpage.im.message.OrderMessageProvider;
import com.evnonix.newpage.im.message.TTCommandNotificationMessage;
import com.evnonix.newpage.im.message.TTInformationNotificationMessage;
import com.evnonix.newpage.im.model.IMUserInfo;
import com.evnonix.newpage.im.model.RecallShowEvent;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.utils.ActivityStack;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.http.JsonBody;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * RongCloud chat of the logged-in user: fetches and caches the IM token (/v3/im/token, pref
 * "IM_TOKEN" as "<userId>-<token>"), connects, registers the app's message types, item providers
 * and the order plugin, serves user info through IMUserInfoManager, stamps the own user info on
 * outgoing texts, and on each received message stores the sender, drives IChangeIMContent and
 * tells the unread listeners.
 */
public class IMManager implements RongIM.UserInfoProvider, RongIM.LocationProvider, RongIM.OnSendMessageListener,
        RongIMClient.OnReceiveMessageListener {
    private static final String TAG = IMManager.class.getSimpleName();
    private static final String PREF_IM_TOKEN = "IM_TOKEN";
    /**
     * PositionSelActivity is started with this request code, and its result has to come back with
     * the same code.
     */
    private static final int REQUEST_CODE_LOCATION = 121;
    private static IMManager sInstance;

    /**
     * Copy-on-write, so listeners can be added or removed while notifyUnreadCounts iterates
     * without a ConcurrentModificationException.
     */
    private final List<UnreadMessageCountListener> mUnreadListeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so the runnables it gets run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one content listener at a time; setting a new one replaces the old, and null turns the
     * calls off.
     */
    private IChangeIMContent mIChangeIMContent;
    /**
     * Kept from onStartLocation until the picker result arrives in another activity, which fetches
     * it through getLastLocationCallback.
     */
    private LocationCallback mLastLocationCallback;
    /**
     * The one running token request; a new request or logout unsubscribes it, so a stale reply is
     * not stored or used to connect.
     */
    private Subscription mTokenSubscription;

    public interface UnreadMessageCountListener {
        void onTotalUnreadCounts(int unreadCounts);

        void onUserUnreadCounts(long userId, int unreadCounts);
    }

    public interface IChangeIMContent {
        void changeAddStatus();

        void changeAgreeStatus();

        void changeRecallStatus();
    }

    /**
     * Runs once through getInstance, so every registration below is done before login can call
     * connect.
     */
    private IMManager(Context context) {
        RongIM.init(context);
        RongIM.registerMessageType(OrderMessage.class);
        RongIM.registerMessageType(NewFriendMessage.class);
        RongIM.registerMessageType(AgreeFriendMessage.class);
        RongIM.registerMessageType(TTCommandNotificationMessage.class);
        RongIM.registerMessageType(TTInformationNotificationMessage.class);
        RongIM.registerMessageTemplate(new OrderMessageProvider());
        RongIM.registerMessageTemplate(new NewFriendMessageProvider());
        RongIM.registerMessageTemplate(new AgreeFriendMessageProvider());
        // Private chats get an input extension list holding only OrderExtendProvider.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE,
                new InputProvider.ExtendProvider[]{new OrderExtendProvider(RongContext.getInstance())});
        RongIM.setUserInfoProvider(this, true);
        RongIM.setLocationProvider(this);
        RongIM.getInstance().setSendMessageListener(this);
        RongIMClientWrapper.setOnReceiveMessageListener(this);
    }

    /**
     * Synchronized so that concurrent first calls create the instance and initialise RongIM only
     * once.
     */
    public static synchronized IMManager getInstance() {
        if (sInstance == null) {
            sInstance = new IMManager(AppProxy.getInstance().getContext());
        }
        return sInstance;
    }

    public static boolean isAvailable() {
        // sendPrivateMessage, getUserUnreadMessageCounts and isConnectedStatus all check this
        // before touching the client.
        return RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null;
    }

    /**
     * True while connected or connecting.
     */
    public static boolean isConnectedStatus() {
        if (!isAvailable()) {
            return false;
        }
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();
        return status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                || status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING;
    }

    /**
     * Connects with the cached token of this user, else with a fresh one from the server.
     */
    public void login(Context context, NewAccount account) {
        // account.user must be set; its id becomes the prefix under which the token is cached.
        String userId = String.valueOf(account.user.id);
        String token = getToken(context, userId);
        // An empty cached token counts as missing, so the server is asked instead.
        if (!TextUtils.isEmpty(token)) {
            connect(context, userId, token, true);
        } else {
            // The first request is not forced; a forced one is made only after a cached token is
            // rejected.
            requestToken(context, userId, false);
        }
    }

    public void logout() {
        // Cancels a pending token request so its reply cannot reconnect after logout.
        if (mTokenSubscription != null) {
            mTokenSubscription.unsubscribe();
        }
        RongIM.getInstance().logout();
    }

    /**
     * The cached token of this user, or null.
     */
    public String getToken(Context context, String userId) {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_IM_TOKEN, null);
        // The "-" after the id keeps prefixes apart: with stored "42-abc", user "42" gets "abc",
        // but user "4" gets null because "42-abc" does not start with "4-". An empty userId always
        // gives null.
        if (!TextUtils.isEmpty(userId) && stored != null && stored.startsWith(userId + "-")) {
            return stored.substring(userId.length() + 1);
        }
        return null;
    }

    /**
     * An incorrect cached token is replaced once by a forced refresh.
     */
    private void connect(Context context, String userId, String token, boolean retry) {
        // retry is true only for a cached token, so a rejected fresh token starts no further
        // request and the chain stops after one refresh.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String id) {
                Log.d(TAG, "connected as " + id);
                // The older screens' IM client takes these listeners when it connects; this one
                // takes them back on its own connect.
                RongIM.setUserInfoProvider(IMManager.this, true);
                RongIM.getInstance().setSendMessageListener(IMManager.this);
                RongIMClientWrapper.setOnReceiveMessageListener(IMManager.this);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Other connect errors are only logged; nothing here reconnects.
                Log.e(TAG, "connect failed: " + errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "token incorrect");
                if (retry) {
                    // Forced refresh; requestToken then connects with retry false.
                    requestToken(context, userId, true);
                }
            }
        });
    }

    private void requestToken(Context context, String userId, boolean forceUpdate) {
        // Drops any older request so only the newest reply is stored and used.
        if (mTokenSubscription != null) {
            mTokenSubscription.unsubscribe();
        }
        mTokenSubscription = AppProxy.getInstance().restAdapter().create(SystemService.class)
                .getIMToken(new JsonBody(GsonHolder.gson.toJson(new SystemService.IMTokenRequest(forceUpdate))))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Stored under the user id before connecting, so the next login can skip the
                    // request; apply() writes in the background. A failed request is only logged,
                    // leaving the user disconnected until the next login.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString(PREF_IM_TOKEN, userId + "-" + result.token).apply();
                    connect(context, userId, result.token, false);
                }, e -> Log.e(TAG, e.toString()));
    }

    public void sendPrivateMessage(String targetId, MessageContent content, String pushContent) {
        // When the client is missing, the message is dropped without notice, and the caller gets
        // no result from the send.
        if (isAvailable()) {
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId, content,
                    pushContent, null, null);
        }
    }

    public void setIChangeIMContent(IChangeIMContent iChangeIMContent) {
        mIChangeIMContent = iChangeIMContent;
    }

    public void addUnreadMessageCountListener(UnreadMessageCountListener listener) {
        mUnreadListeners.add(listener);
    }

    public void removeUnreadMessageCountListener(UnreadMessageCountListener listener) {
        mUnreadListeners.remove(listener);
    }

    public void getUserUnreadMessageCounts(long userId, UnreadMessageCountListener listener) {
        if (isAvailable()) {
            RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE, String.valueOf(userId),
                    new RongIMClient.ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer count) {
                            // The count arrives on the client's callback, so it is handed to the
                            // listener on the main thread. On error the listener is never called,
                            // and without a client nothing happens at all.
                            runOnMain(() -> listener.onUserUnreadCounts(userId, count));
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "getUnreadCount: " + errorCode.getMessage());
                        }
                    });
        }
    }

    public LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // RongIM asks for names and avatars through this; the answers come from IMUserInfoManager.
        return IMUserInfoManager.getInstance().getUserInfo(userId);
    }

    /**
     * Picks the place in PositionSelActivity; ConversationActivity hands the result (request 121)
     * to the kept callback.
     */
    @Override
    public void onStartLocation(Context context, LocationCallback callback) {
        mLastLocationCallback = callback;
        // A context that is not an activity falls back to the top of ActivityStack, so the picker
        // still has an activity to start from.
        Activity activity = context instanceof Activity ? (Activity) context : ActivityStack.getTopActivity();
        PositionSelActivity.launchForResult(activity, REQUEST_CODE_LOCATION, null);
    }

    @Override
    public Message onSend(Message message) {
        MessageContent content = message.getContent();
        // Only text messages with an empty extra are stamped; an extra the caller set stays as it
        // is. Receivers read it back through getExtra in onReceived.
        if (content instanceof TextMessage && TextUtils.isEmpty(((TextMessage) content).getExtra())) {
            ((TextMessage) content).setExtra(IMUserInfoManager.getInstance().encodeCurrentUserInfo(0, 0));
        }
        // The same message is returned, so the send goes on with the stamped extra.
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode) {
        return false;
    }

    @Override
    public boolean onReceived(Message message, int left) {
        MessageContent content = message.getContent();
        // Runs on the calling thread before the hop to main; content types that getExtra does not
        // list pass null, and sender can be null.
        IMUserInfo sender = IMUserInfoManager.getInstance().saveOrUpdateIMUserInfo(getExtra(content));
        runOnMain(() -> {
            // Read once into a local, so all three checks use the same listener even if
            // setIChangeIMContent runs between them.
            IChangeIMContent change = mIChangeIMContent;
            if (change != null && content instanceof NewFriendMessage) {
                change.changeAddStatus();
            }
            // Agree status is raised either by an AgreeFriendMessage or by any message whose
            // sender info has agree_status 1.
            if (change != null && (content instanceof AgreeFriendMessage || (sender != null && sender.getAgree_status() == 1))) {
                change.changeAgreeStatus();
            }
            // The recall event goes on the bus even when no IChangeIMContent is set.
            if (sender != null && sender.getRecall_status() == 1) {
                if (change != null) {
                    change.changeRecallStatus();
                }
                AppProxy.getInstance().getBus().post(new RecallShowEvent(true));
            }
            // Counts are refreshed for every received message, whatever its type.
            notifyUnreadCounts(message.getSenderUserId());
        });
        return false;
    }

    private void notifyUnreadCounts(String senderId) {
        RongIMClient client = RongIMClient.getInstance();
        // These count calls return directly; here they run on the main thread because onReceived
        // posts this through runOnMain.
        int userCount = client.getUnreadCount(Conversation.ConversationType.PRIVATE, senderId);
        int totalCount = client.getTotalUnreadCount();
        for (UnreadMessageCountListener listener : mUnreadListeners) {
            // Long.valueOf expects a numeric sender id and throws NumberFormatException otherwise.
            // Every listener gets both the per-sender count and the total.
            listener.onUserUnreadCounts(Long.valueOf(senderId), userCount);
            listener.onTotalUnreadCounts(totalCount);
        }
    }

    /**
     * Any content type not listed gives null, so such a message updates the sender from no extra.
     */
    private static String getExtra(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getExtra();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getExtra();
        } else if (content instanceof TTInformationNotificationMessage) {
            return ((TTInformationNotificationMessage) content).getExtra();
        } else if (content instanceof ImageMessage) {
            return ((ImageMessage) content).getExtra();
        } else if (content instanceof OrderMessage) {
            return ((OrderMessage) content).getExtra();
        } else if (content instanceof NewFriendMessage) {
            return ((NewFriendMessage) content).getExtra();
        } else if (content instanceof AgreeFriendMessage) {
            return ((AgreeFriendMessage) content).getExtra();
        }
        return null;
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, in order with the caller; elsewhere it is
        // queued on mHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
