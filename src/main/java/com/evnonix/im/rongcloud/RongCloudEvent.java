/*
 * Connects the app's logged-in user to the RongCloud IM SDK through a lazily created singleton
 * that also serves as the SDK's listener and user-info provider. login either reuses a per-user
 * token cached in default SharedPreferences or fetches one from the server. connect then retries
 * errors and rejected tokens up to three times each and, on success, registers the listeners
 * through setOtherListener. Outgoing text and image messages carry a JSON sender record in their
 * extra field, and incoming messages parse it and cache the sender in UserPortraitStore.
 * getUserInfo supplies display info, and a system notification is posted when notifications are
 * allowed.
 */
package com.evnonix.im.rongcloud;

import com.evnonix.TTYCApplication;
import com.evnonix.newpage.im.activity.ConversationActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evnonix.R;
import com.evnonix.keys.AkKeyManager;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.service.SystemService;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.StringUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class RongCloudEvent
  implements RongIM.ConversationBehaviorListener, RongIM.ConversationListBehaviorListener, RongIM.LocationProvider, RongIM.OnSendMessageListener, RongIM.UserInfoProvider, RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener, RongIMClient.OnReceivePushMessageListener {
    private static final int MAX_CON_REPEAT_COUNTS = 3;
    private static final int MAX_TOKEN_REPEAT_COUNTS = 3;
    private static final String TAG = RongCloudEvent.class.getSimpleName();
    /**
     * Read only by isShouldSendNotification; while it is true, received messages raise no system
     * notification. It is public and static, and nothing in this class changes it, so it stays
     * false unless it is set from outside.
     */
    public static boolean isConversationView = false;
    /**
     * Created once by init and returned by getInstance; the private constructor means no other
     * instance can exist.
     */
    private static RongCloudEvent mInstance;
    private Context mContext;
    /**
     * These two budgets count reconnects after connect errors and token re-requests after a
     * rejected token. login zeroes both, so each login gets up to three of each.
     */
    private int mMaxConnectFailRepeatCounts = 0;
    private int mMaxInvalidTokenRepeatCounts = 0;

    /**
     * Private so that instances come only from init; building the instance also installs the
     * private-chat input extensions.
     */
    private RongCloudEvent(Context context) {
        this.mContext = context;
        initDefaultListener();
    }

    /**
     * Connects asynchronously with the given token. On an error it calls itself again with the
     * same token while the error budget is below three. On a rejected token it calls requestToken
     * with force_update=1, which stores the new token and calls back into connect. On success it
     * registers the remaining listeners. Once a budget reaches three, further failures of that
     * kind are only logged.
     */
    private void connect(final Context context, final long userId, final String userToken) {
        RongIM.connect(userToken, new RongIMClient.ConnectCallback(){

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("RongIM", "RongIM connect fail! error toString =" + errorCode.toString() + "-----message= " + errorCode.getMessage());
                if (RongCloudEvent.this.mMaxConnectFailRepeatCounts < 3) {
                    Log.e("RongIM", "repeat connect, the counts is " + RongCloudEvent.this.mMaxConnectFailRepeatCounts);
                    RongCloudEvent.this.connect(context, userId, userToken);
                    RongCloudEvent.this.mMaxConnectFailRepeatCounts++;
                }
            }

            @Override
            public void onSuccess(String id) {
                Log.e("RongIM", "RongIM connect sucessful! user id=" + id);
                // getInstance returns this same object, because init creates only one instance.
                RongCloudEvent.getInstance().setOtherListener();
            }

            @Override
            public void onTokenIncorrect() {
                Log.e("RongIM", "RongIM connect token incorrect!");
                if (RongCloudEvent.this.mMaxInvalidTokenRepeatCounts < 3) {
                    RongCloudEvent.this.requestToken(context, userId, true);
                    RongCloudEvent.this.mMaxInvalidTokenRepeatCounts++;
                }
            }
        });
    }

    // Builds the sender info that is attached to outgoing messages as extra.
    private String createUserPortraitJSON() {
        // Returns null when no account or user is present or JSON building fails, and onSend then
        // stores a null extra. For user 42 with sex 1 and no checked portrait, the result is
        // {"sender":{"id":"42","name":...,"sex":"1"}}. org.json's put with a null value drops the
        // key, so portrait_url is absent.
        String json = null;
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if (account != null && account.user != null) {
            JSONObject root = new JSONObject();
            JSONObject sender = new JSONObject();
            try {
                sender.put("id", "" + account.user.id);
                sender.put("name", account.user.family_name);
                String portraitUrl = null;
                if (account.user.userCheck != null) {
                    portraitUrl = account.user.userCheck.headimg_checked;
                }
                sender.put("portrait_url", portraitUrl);
                // A sex of 0 is left out, so parseUserPortrait reads it back as an empty string
                // and getCustomizedUserName adds no suffix.
                if (account.user.sex != 0) {
                    sender.put("sex", String.valueOf(account.user.sex));
                }
                root.put("sender", sender);
                json = root.toString();
            }
            catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Loads the application icon through the SDK context's package manager; the cast requires the
     * icon to be a bitmap drawable.
     */
    private Bitmap getAppIcon() {
        return ((BitmapDrawable)RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager())).getBitmap();
    }

    /**
     * Appends one of two fixed suffixes for sex codes "1" and "2". Any other code, including empty
     * or null, returns the name unchanged. For example, name "A" with sex "2" returns "A" followed
     * by the second suffix.
     */
    private String getCustomizedUserName(String name, String sex) {
        String customizedName = name;
        if ("1".equals(sex)) {
            customizedName = name + "\u5148\u751f";
        } else if ("2".equals(sex)) {
            customizedName = name + "\u5973\u58eb";
        }
        return customizedName;
    }

    /**
     * Made with the app's context on first use.
     */
    public static RongCloudEvent getInstance() {
        // Calling init on every access makes this getter self-initialising; after the first call,
        // the context passed to init no longer matters.
        init(TTYCApplication.mContext);
        return mInstance;
    }

    private Uri getPortraitUri(String portraitUrl) {
        // A null or empty URL gives a null Uri; otherwise ImageUrlUtils rewrites the URL to
        // request a 200 by 200 version before it is parsed.
        Uri uri = !TextUtils.isEmpty(portraitUrl) ? Uri.parse(ImageUrlUtils.getResizedUrl(portraitUrl, 200, 200)) : null;
        return uri;
    }

    /**
     * Double-checked creation under the class lock. Calls after the first do nothing, so the first
     * context is the one kept for the object's lifetime.
     */
    public static void init(Context context) {
        if (mInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mInstance == null) {
                    mInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    private void initDefaultListener() {
        // Replaces the extension panel for private conversations with exactly these two providers:
        // image picking and camera capture.
        InputProvider.ExtendProvider[] extendProviders = new InputProvider.ExtendProvider[]{new ImageInputProvider(RongContext.getInstance()), new CameraInputProvider(RongContext.getInstance())};
        RongIM.getInstance();
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, extendProviders);
    }

    private boolean isShouldSendNotification() {
        // All three conditions must hold: the server-side IM switch is on, no conversation screen
        // has set isConversationView, and a user is logged in.
        boolean shouldSend = this.isRongIMSwitchOpened() && !isConversationView && AppContainer.getInstance().getAccountManager().getAccount() != null;
        return shouldSend;
    }

    /**
     * Returns null for empty input, malformed JSON, a missing "sender" key or a sender that is not
     * an object. Fields missing inside sender become empty strings through optString. For example,
     * {"sender":{"id":"7"}} gives id "7" and an empty name, URL and sex.
     */
    private UserPortrait parseUserPortrait(String extra) {
        UserPortrait userPortrait;
        block5 : {
            userPortrait = null;
            if (!StringUtils.isEmpty(extra)) {
                try {
                    JSONObject root = new JSONObject(extra);
                    // Breaking out of the labelled block goes straight to the return with
                    // userPortrait still null.
                    if (!root.has("sender")) break block5;
                    JSONObject sender = root.optJSONObject("sender");
                    if (sender != null) {
                        userPortrait = new UserPortrait();
                        userPortrait.setId(sender.optString("id"));
                        userPortrait.setName(sender.optString("name"));
                        userPortrait.setPortraitURL(sender.optString("portrait_url"));
                        userPortrait.setSex(sender.optString("sex"));
                    }
                }
                catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
        return userPortrait;
    }

    /**
     * Asks the server for a token, sending force_update=1 or 0. The result is observed on the main
     * thread, stored for this user, and then used to connect. A failed request is only printed and
     * logged, so no connection attempt follows and neither budget changes.
     */
    private void requestToken(final Context context, final long userId, boolean forceUpdate) {
        AppContainer.getInstance().getRestAdapter().create(SystemService.class).getIMToken(forceUpdate ? "force_update=1" : "force_update=0").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SystemService.IMToken>(){

            @Override
            public void call(SystemService.IMToken imToken) {
                RongCloudEvent.this.setToken(context, String.valueOf(userId), imToken.token);
                RongCloudEvent.this.connect(context, userId, imToken.token);
            }
        }, new Action1<Throwable>(){

            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                Log.e(TAG, throwable.toString());
            }
        });
    }

    /**
     * Called at the start of each login so that budgets used up in an earlier attempt don't block
     * new retries.
     */
    private void resetRepeatCounts() {
        this.mMaxInvalidTokenRepeatCounts = 0;
        this.mMaxConnectFailRepeatCounts = 0;
    }

    /**
     * Parses the sender record and upserts it into the local store, so an existing row with the
     * same id is overwritten. Before that write, the SDK cache is refreshed under the condition
     * below. Only ids that already have a stored row can trigger a refresh. Returns the parsed
     * portrait, or null when extra is empty or unparsable.
     */
    private UserPortrait saveOrUpdateUserPortrait(String extra) {
        UserPortrait userPortrait = null;
        if (!StringUtils.isEmpty(extra) && (userPortrait = this.parseUserPortrait(extra)) != null) {
            // A new store, and with it a new database helper, is opened on every call.
            UserPortraitStore userPortraitStore = new UserPortraitStore(this.mContext);
            UserPortrait storedPortrait = userPortraitStore.query(userPortrait.getId());
            // Refresh the cached user info when the portrait URL has changed.
            if (storedPortrait != null && (storedPortrait.getPortraitURL() == null && userPortrait.getPortraitURL() != null || storedPortrait.getPortraitURL() != null && userPortrait.getPortraitURL() == null || !storedPortrait.getPortraitURL().equals(userPortrait.getPortraitURL()))) {
                this.refreshUserInfoCache(userPortrait.getId(), userPortrait.getName(), userPortrait.getSex(), userPortrait.getPortraitURL());
            }
            userPortraitStore.create(userPortrait);
        }
        return userPortrait;
    }

    /**
     * Asks the SDK for the unread count of the private conversation with this sender and posts a
     * notification only when that count is above zero. If the SDK client is missing or the query
     * fails, nothing is shown. The count arrives in an asynchronous callback.
     */
    private void sendNotification(final Context context, final String senderUserId, final String senderName) {
        Log.e(TAG, "sendNotification method is called");
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE, String.valueOf(senderUserId), new RongIMClient.ResultCallback<Integer>(){

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e(TAG, "sendNotification method getUnreadCount error");
                }

                @Override
                public void onSuccess(Integer n) {
                    Log.e(TAG, "sendNotification method getUnreadCount callback, counts is " + n);
                    if (n > 0) {
                        RongCloudEvent.this.sendNotification(context, senderUserId, senderName, n);
                    }
                }
            });
        }
    }

    /**
     * Every IM notification uses notify id 1 and request code 101 with FLAG_UPDATE_CURRENT, so a
     * new message replaces the previous notification and its tap target instead of adding another.
     * Tapping opens ConversationActivity for this sender, and auto-cancel then removes the
     * notification.
     */
    private void sendNotification(Context context, String senderUserId, String senderName, int n) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(senderName + "\u5411\u60a8\u53d1\u9001\u4e86\u6d88\u606f");
        builder.setContentTitle(senderName);
        // The string resource takes the sender name and then the count; for example, sender "A"
        // with 3 unread fills its two placeholders with "A" and 3.
        builder.setContentText(String.format(context.getString(R.string.im_notification_content), senderName, n));
        builder.setAutoCancel(true);
        // The sound is the app's raw resource, addressed by an android.resource URI built from the
        // package name and resource id. Vibration uses the system default, and the LED blinks red
        // for 1000 ms on and 300 ms off.
        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.im_sound));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setLights(Color.RED, 1000, 300);
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The sender name is URL-encoded so that spaces or ampersands cannot break the query
        // string; the targetId goes in as is.
        intent.setData(Uri.parse(String.format("rong://com.evnonix/conversation/private?targetId=%s&title=%s", senderUserId, Uri.encode(senderName))));
        intent.setPackage(context.getPackageName());
        // NEW_TASK allows the launch to happen outside an existing task, and CLEAR_TOP removes the
        // activities above an existing ConversationActivity instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setContentIntent(PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }

    public final void disconnect() {
        // Does nothing when the SDK or its client is not available yet.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().disconnect();
            Log.e(TAG, "RongIM is disconnected");
        }
    }

    // The token is stored as "<userId>-<token>".
    public final String getToken(Context context, String userId) {
        // Returns the cached token only when it belongs to userId, compared ignoring case. It
        // returns null for an empty id, nothing stored, a different user, or a value that doesn't
        // split into exactly two parts. For example, stored "42-abc" with user "42" gives "abc". A
        // token that itself contains a hyphen splits into three parts and is treated as absent.
        if (!TextUtils.isEmpty(userId)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String storedValue = sharedPreferences.getString("IM_TOKEN", null);
            if (!TextUtils.isEmpty(storedValue)) {
                String[] parts = storedValue.split("-");
                if (parts != null && parts.length == 2 && userId.equalsIgnoreCase(parts[0])) {
                    String token = parts[1];
                    return token;
                }
            }
        }
        return null;
    }

    @Override
    public final UserInfo getUserInfo(String userId) {
        UserInfo userInfo = null;
        try {
            Account account = AppContainer.getInstance().getAccountManager().getAccount();
            if (account != null && account.user.id == Long.valueOf(userId)) {
                String portraitUrl = null;
                if (account.user.userCheck != null) {
                    portraitUrl = account.user.userCheck.headimg_checked;
                }
                userInfo = new UserInfo(userId, account.user.family_name, this.getPortraitUri(portraitUrl));
            } else {
                UserPortrait userPortrait = new UserPortraitStore(this.mContext).query(userId);
                if (userPortrait != null) {
                    userInfo = new UserInfo(userPortrait.getId(), this.getCustomizedUserName(userPortrait.getName(), userPortrait.getSex()), this.getPortraitUri(userPortrait.getPortraitURL()));
                } else {
                    userInfo = null;
                }
            }
            if (userInfo != null) {
                Log.e(TAG, "UserInfo->id=" + userInfo.getUserId() + ", name=" + userInfo.getName() + ", url=" + userInfo.getPortraitUri());
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return userInfo;
    }

    /**
     * True only when the SDK client exists and its current status is CONNECTED or CONNECTING.
     * Every other status, or a missing client, gives false. The status codes are logged first so
     * that the logged number can be matched.
     */
    public final boolean isConnectedStatus() {
        boolean connected = true;
        boolean connectedOrConnecting = true;
        Log.e(TAG, "CONNECTED=" + RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue());
        Log.e(TAG, "CONNECTING=" + RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.getValue());
        Log.e(TAG, "DISCONNECTED=" + RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getValue());
        Log.e(TAG, "KICKED_OFFLINE_BY_OTHER_CLIENT=" + RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue());
        Log.e(TAG, "NETWORK_UNAVAILABLE=" + RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.getValue());
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            int n = RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus().getValue();
            Log.e(TAG, "Rong im current connection status is " + n);
            if (n != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue() && n != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.getValue()) {
                connectedOrConnecting = false;
            }
            connected = connectedOrConnecting;
        } else {
            connected = false;
        }
        return connected;
    }

    public final boolean isRongIMSwitchOpened() {
        // False until a global config has been loaded.
        SystemService.GlobalConfigResult globalConfigResult = AkKeyManager.getInstance().getGlobalConfig();
        return globalConfigResult != null && globalConfigResult.isRongIMSwitchOpened;
    }

    /**
     * Resets the retry budgets, then connects immediately with this user's cached token. If no
     * token is cached, it asks the server for one with force_update=0.
     */
    public final void login(Context context, long userId) {
        this.resetRepeatCounts();
        this.isConnectedStatus();
        String token = this.getToken(context, String.valueOf(userId));
        if (!StringUtils.isEmpty(token)) {
            this.connect(context, userId, token);
        } else {
            this.requestToken(context, userId, false);
        }
    }

    public final void logout() {
        // Does nothing when the SDK or its client is not available yet.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().logout();
            Log.e(TAG, "RongIM is logout");
        }
    }

    @Override
    public final void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only logs each connection status change.
        Log.d(TAG, "onChanged:" + connectionStatus);
        connectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage());
    }

    @Override
    public final boolean onConversationClick(Context context, View view, UIConversation uIConversation) {
        return false;
    }

    @Override
    public final boolean onConversationLongClick(Context context, View view, UIConversation uIConversation) {
        return false;
    }

    @Override
    public final boolean onMessageClick(Context context, View view, Message message) {
        Log.d(TAG, "onMessageClick");
        if (!(message.getContent() instanceof LocationMessage)) {
            if (message.getContent() instanceof RichContentMessage) {
                RichContentMessage richContentMessage = (RichContentMessage)message.getContent();
                Log.d("Begavior", "extra:" + richContentMessage.getExtra());
            } else if (message.getContent() instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage)message.getContent();
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
                if (imageMessage.getThumUri() != null) {
                    intent.putExtra("thumbnail", imageMessage.getThumUri());
                }
                context.startActivity(intent);
            }
        }
        Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
        return false;
    }

    @Override
    public final boolean onMessageLinkClick(String link) {
        return false;
    }

    @Override
    public final boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public final boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
        Log.e(TAG, "onReceived-onPushMessageArrive:" + pushNotificationMessage.getContent());
        return false;
    }

    @Override
    public final boolean onReceived(Message message, int n) {
        // Takes the extra from text, image and voice messages and uses null for any other type. It
        // caches the sender record and looks up the sender's display info. When a notification is
        // allowed it posts one and returns true; otherwise it returns false.
        String extra;
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage)messageContent;
            extra = textMessage.getExtra();
            Log.d(TAG, "onReceived-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage)messageContent;
            extra = imageMessage.getExtra();
            Log.d(TAG, "onReceived-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage)messageContent;
            extra = voiceMessage.getExtra();
            Log.d(TAG, "onReceived-voiceMessage:" + voiceMessage.getUri().toString());
        } else {
            Log.d(TAG, "onReceived-\u5176\u4ed6\u6d88\u606f\uff0c\u81ea\u5df1\u6765\u5224\u65ad\u5904\u7406");
            extra = null;
        }
        String senderUserId = message.getSenderUserId();
        // Parsed here only for the id check; saveOrUpdateUserPortrait parses the same extra again.
        UserPortrait claimedPortrait = this.parseUserPortrait(extra);
        // The claimed id must equal the sender id reported by the SDK, so one user's message
        // cannot overwrite another user's cached name and portrait.
        if (claimedPortrait != null && senderUserId != null && senderUserId.equals(claimedPortrait.getId())) {
            this.saveOrUpdateUserPortrait(extra);
        }
        // This runs even when nothing was cached, so a sender already in the store still produces
        // a notification. A sender who was never stored yields null, and no notification is shown.
        UserInfo userInfo = this.getUserInfo(senderUserId);
        if (userInfo != null && this.isShouldSendNotification()) {
            this.sendNotification(this.mContext, userInfo.getUserId(), userInfo.getName());
            return true;
        }
        return false;
    }

    @Override
    public final Message onSend(Message message) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage)messageContent;
            textMessage.setExtra(this.createUserPortraitJSON());
            Log.d(TAG, "onSend-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage)messageContent;
            imageMessage.setExtra(this.createUserPortraitJSON());
            Log.d(TAG, "onSend-ImageMessage:" + imageMessage.getRemoteUri());
        } else {
            Log.d(TAG, "onSend-\u5176\u4ed6\u6d88\u606f\uff0c\u81ea\u5df1\u6765\u5224\u65ad\u5904\u7406");
        }
        return message;
    }

    @Override
    public final boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage)messageContent;
            Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage)messageContent;
            Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage)messageContent;
            Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage)messageContent;
            Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(TAG, "onSent-\u5176\u4ed6\u6d88\u606f\uff0c\u81ea\u5df1\u6765\u5224\u65ad\u5904\u7406");
        }
        return false;
    }

    @Override
    public final void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
    }

    @Override
    public final boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Log.d(TAG, "onUserPortraitClick");
        return false;
    }

    @Override
    public final boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    public final void refreshUserInfoCache(String userId, String name, String sex, String portraitUrl) {
        // Builds the UserInfo the same way getUserInfo does for other users, with the sex suffix
        // and the resized portrait URL. RongIM.getInstance() must be non-null here.
        UserInfo userInfo = new UserInfo(userId, this.getCustomizedUserName(name, sex), this.getPortraitUri(portraitUrl));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    public final void setOtherListener() {
        // Registers this object as the user-info provider, with the flag set so the SDK caches the
        // results. It is also registered as the conversation behavior, push, receive, send and
        // connection-status listener. connect calls this after each successful connection.
        RongIM.setUserInfoProvider(this, true);
        RongIM.setConversationBehaviorListener(this);
        RongIM.setOnReceivePushMessageListener(this);
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setOnReceiveMessageListener(this);
        RongIM.getInstance().setSendMessageListener(this);
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(this);
    }

    public final void setToken(Context context, String userId, String token) {
        // Overwrites the single IM_TOKEN entry, so only the most recent user's token is kept;
        // commit writes it synchronously. getToken reads the "<userId>-<token>" form back.
        Log.e(TAG, "Users " + userId + " to get the new distribution of Token");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("IM_TOKEN", userId + "-" + token).commit();
    }

}
