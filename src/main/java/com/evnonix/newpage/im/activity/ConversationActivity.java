/*
 * Runs a one-to-one chat screen for a single target user, hosting the chat library's
 * ConversationFragment inside a flipper that shows a loading, content or failed child. launch
 * encodes the target id and title into the intent URI, and onCreate and onNewIntent read them
 * back. When the IM connection is already up the fragment is bound at once; otherwise connect
 * obtains a token and binds the fragment on success. getRelation fetches the friend state from the
 * server and configures the add-friend bar, dealRelation sends add, agree and topic actions, and
 * IM callbacks and bus events update that same bar. Order messages go out when an order arrives by
 * intent or from a picker result.
 */
package com.evnonix.newpage.im.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.api.FriendService;
import com.evnonix.api.MessageLocalService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.log.Event;
import com.evnonix.log.EventReportFacade;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.model.RelationType;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.im.IMManager;
import com.evnonix.newpage.im.IMUserInfoManager;
import com.evnonix.newpage.im.message.OrderMessage;
import com.evnonix.newpage.im.model.AddedFriendEvent;
import com.evnonix.newpage.im.model.RecallShowEvent;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.view.FixedViewFlipper;
import com.wenchao.animation.SimpleAnimatorListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Description:融云聊天界面（个人聊天窗口）
 */
public class ConversationActivity extends BaseActivity implements IMManager.IChangeIMContent {
    private static final String TAG = ConversationActivity.class.getSimpleName();
    /**
     * Positions of the loading, content and failed children inside mViewFlipper; they must follow
     * the child order in the layout, because setDisplayedChild selects a child by position.
     */
    private static final int IDX_VIEW_LOADING = 0, IDX_VIEW_CONTENT = 1, IDX_VIEW_FAILED = 2;
    private static final int REQUSET_CODE_ADD_FRIEND = 999;
    @InjectView(R.id.FailedWrapper)
    public View mFailedWrapper = null;
    @InjectView(R.id.ViewFlipper)
    public FixedViewFlipper mViewFlipper = null;
    @InjectView(R.id.add_friend)
    Button add_friend;
    @InjectView(R.id.rc_conversation_say_hi)
    ImageView conversation_say_hi;
    @InjectView(R.id.layout_add_friend)
    RelativeLayout layout_add_friend;
    @InjectView(R.id.content)
    TextView content;
    /**
     * Chat title read from the URI; it also fills the name slot in the accept prompt and in the
     * poke message.
     */
    String title;
    private String mTargetId = null;
    private NewOrder mOrder = null;
    /**
     * Set once the conversation fragment has been bound; until then the unread listener ignores
     * count changes.
     */
    private boolean mBinded = false;
    private String contentAccepting = "申请加你为好友";//对方申请我
    private String contentFriend = "添加好友成功！";//添加成功
    private String contentApplying = "好友申请已发出，等待对方接受。";//我申请对方
    private String contentNotFriend = "喜欢TA就加为好友吧~";

    /**
     * Clears the unread status of this private conversation whenever the unread count for the open
     * chat's user changes, so messages that arrive while the screen is bound are marked read.
     * Total-count changes are ignored.
     */
    private IMManager.UnreadMessageCountListener mUnreadMessageCountListener = new IMManager.UnreadMessageCountListener() {
        @Override
        public void onTotalUnreadCounts(int unreadCounts) {
        }

        @Override
        public void onUserUnreadCounts(long userId, int unreadCounts) {
            // userId is a primitive long, so the Long from valueOf is unboxed and compared by
            // value: target "42" matches userId 42. valueOf throws NumberFormatException if the
            // target id is not numeric.
            if (mBinded && IMManager.isAvailable() && !TextUtils.isEmpty(mTargetId) && Long.valueOf(mTargetId) == userId) {
                RongIM.getInstance().getRongIMClient()
                        .clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, mTargetId);
            }
        }
    };
    /**
     * Last friend_state from the server or from changeAddStatus. Going by the predicates below, 0
     * is not friends, 1 is my request pending, 2 is friends and 3 is the other side asking me. It
     * decides whether the button sends AGREE or ADD.
     */
    private int relationType;
    /**
     * Created along with the activity on the main thread, so runnables posted from IM callbacks
     * run there and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Same as the full overload with no topic and no order.
     */
    public static void launch(Context context, String targetId, String title) {
        launch(context, targetId, title, null);
    }

    public static void launch(Context context, String targetId, String title, NewOrder order) {
        launch(context, targetId, title, null, order);
    }

    /**
     * Does nothing when targetId is empty. CLEAR_TOP with SINGLE_TOP reuses an instance already on
     * top, which then receives the intent in onNewIntent instead of onCreate.
     */
    public static void launch(Context context, String targetId, String title, String topic, NewOrder order) {
        if (!TextUtils.isEmpty(targetId)) {
            Intent intent = new Intent(context, ConversationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String userTitle = title;
            // An empty title falls back to the cached user name for the target, then to the
            // generic chat string.
            if (TextUtils.isEmpty(title)) {
                String temp = IMUserInfoManager.getInstance().getUserName(targetId);
                if (TextUtils.isEmpty(temp)) {
                    userTitle = context.getString(R.string.im_chat);
                } else {
                    userTitle = temp;
                }
            }

            // The guide flag goes into the URI as the third format argument, "1" or "0". The title
            // is URI-encoded because it becomes part of the query that onCreate reads back as
            // targetId and title.
            if (TtycPreferences.isShowGuide()) {
                intent.setData(Uri.parse(String.format(context.getString(R.string.im_conversation_uri), targetId, Uri.encode(userTitle), "1")));
            } else {
                intent.setData(Uri.parse(String.format(context.getString(R.string.im_conversation_uri), targetId, Uri.encode(userTitle), "0")));
            }
            if (order != null) {
                intent.putExtra("order", order);
            }
            if (!TextUtils.isEmpty(topic)) {
                intent.putExtra("topic", topic);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Bus event that shows or hides the poke button according to event.recall.
     */
    @Subscribe
    public void onRecallShow(RecallShowEvent event) {
        Log.d("Logger", "event.recall=" + event.recall);
        if (event.recall) {
            conversation_say_hi.setVisibility(View.VISIBLE);
        } else {
            conversation_say_hi.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the friend bar from the server after a friend has been added.
     */
    @Subscribe
    public void onAddFriend(AddedFriendEvent event) {
        Log.d("Logger", "onAddFriend");
        getRelation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getData is set on every intent built by launch; an intent without a URI would fail here.
        mTargetId = intent.getData().getQueryParameter("targetId");
        mOrder = (NewOrder) intent.getSerializableExtra("order");
        title = getIntent().getData().getQueryParameter("title");
        setToolbar(ToolbarStyle.RETURN_TITLE, title);
        setContentView(R.layout.activity_im_conversation);
        // Must follow setContentView so that the annotated views exist to be found.
        ButterKnife.inject(this);
        showGuide();
        getRelation();
        // Registered only after injection, because the bus handlers touch injected views.
        mBus.register(this);

        // Tapping the failed view retries the connection, which first switches back to the loading
        // child.
        mFailedWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });

        // If already connected, the fragment is bound directly; otherwise it is bound from the
        // connect success callback.
        if (IMManager.isConnectedStatus()) {
            mViewFlipper.setDisplayedChild(IDX_VIEW_CONTENT);
            bindConversationFragment();
        } else {
            connect();
        }
        // State 3 means the other side asked first, so the button accepts; any other state sends a
        // new request. In state 1 getRelation has already hidden the button.
        add_friend.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(mTargetId)) {
                if (isAccepting(relationType)) {
                    dealRelation(FriendService.DealFriendRequest.Type.AGREE, Long.valueOf(mTargetId));
                } else {
                    dealRelation(FriendService.DealFriendRequest.Type.ADD, Long.valueOf(mTargetId));
                }
            }
        });

        //打招呼
        conversation_say_hi.setOnClickListener(view -> {
            // Hides the button and records the recall as read for this target before the message
            // is sent.
            conversation_say_hi.setVisibility(View.GONE);
            TtycPreferences.markRecallRead(mTargetId);
            String tipString = null;
            // Without server templates, the default poke sentence is sent. With them, one is
            // picked at random, its "B" is replaced by my name and then its "A" by the chat title;
            // e.g. "B poked A" with me as "Li" and title "Wang" becomes "Li poked Wang".
            String[] sayhi_reply_content = AppGlobalManager.getInstance().getSocialContent().sayhi_reply_content;
            tipString = AccountHelper.getInstance().getName() + "捅了" + title + "一下，得意洋洋的看着TA。";
            if (sayhi_reply_content != null) {
                int index = new Random().nextInt(sayhi_reply_content.length);
                tipString = sayhi_reply_content[index];
                tipString = tipString.replace("B", AccountHelper.getInstance().getName());
                tipString = tipString.replace("A", title);
            }
            // This content is the outgoing TextMessage, shadowing the TextView field of the same
            // name.
            TextMessage content = TextMessage.obtain(tipString);
            IMManager.getInstance().sendPrivateMessage(mTargetId, content, "");
        });
        // Makes this activity the receiver of IM friend-status callbacks and starts listening for
        // unread counts; onDestroy removes the listener and unregisters from the bus.
        IMManager.getInstance().setIChangeIMContent(this);
        IMManager.getInstance().addUnreadMessageCountListener(mUnreadMessageCountListener);
    }

    @Override
    protected void onDestroy() {
        IMManager.getInstance().removeUnreadMessageCountListener(mUnreadMessageCountListener);
        mBus.unregister(this);
        super.onDestroy();
    }

    private void showGuide() {
        // Reads the same preference that launch used for the URI flag, and calls hideGuide right
        // after opening the guide screen.
        if (TtycPreferences.isShowGuide()) {
            ShowGuideActivity.launch(this);
            TtycPreferences.hideGuide();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so later getIntent calls, such as the topic lookup in getRelation,
        // see this intent's extras rather than the first intent's.
        setIntent(intent);
        mTargetId = getIntent().getData().getQueryParameter("targetId");
        mOrder = (NewOrder) getIntent().getSerializableExtra("order");
        title = getIntent().getData().getQueryParameter("title");
        getRelation();
        // A reused instance sends the order here directly, while onCreate sends it from
        // preAddConversationFragment.
        if (mOrder != null) {
            OrderMessage content = new OrderMessage(mOrder);
            IMManager.getInstance().sendPrivateMessage(mTargetId, content, getTargetOrderPushContent());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Logger", "requestCode=" + requestCode + " resultCode=" + resultCode);
        // 121: 选择位置后返回
        if (requestCode == 121 && resultCode == RESULT_OK) {
            // Acts only when the chat library has left a location callback pending; a null bean
            // result is dropped.
            if (IMManager.getInstance().getLastLocationCallback() != null) {
                Location location = (Location) data.getSerializableExtra("bean");
                if (location != null) {
                    // getLocationMapUri takes longitude first while LocationMessage.obtain takes
                    // latitude first, so the two calls pass the coordinates in opposite order.
                    Uri mapUri = getLocationMapUri(location.longitude, location.latitude);
                    LocationMessage message = LocationMessage.obtain(location.latitude, location.longitude, location.name, mapUri);
                    IMManager.getInstance().getLastLocationCallback().onSuccess(message);
                }
            }
        // 122: 选择订单后发送约车消息
        } else if (requestCode == 122 && resultCode == RESULT_OK) {
            // The recipient comes from the result extras, not from mTargetId.
            String targetId = data.getStringExtra("target_id");
            NewOrder order = (NewOrder) data.getSerializableExtra("order");
            if (order != null) {
                OrderMessage content = new OrderMessage(order);
                IMManager.getInstance().sendPrivateMessage(targetId, content, getTargetOrderPushContent());
            }
        }

    }

    private void connect() {
        // Shows loading first; with no account or no user nothing else runs, so the loading child
        // stays on screen.
        mViewFlipper.setDisplayedChild(IDX_VIEW_LOADING);
        NewAccount account = AccountManager.getInstance().getAccount();
        if (account != null && account.user != null) {
            String token = IMManager.getInstance().getToken(this, String.valueOf(account.user.id));
            connect(token);
        }
    }

    private void connect(String token) {
        // Every failure path (wrong token, error code, empty token or a thrown exception) switches
        // to the failed child, whose tap handler calls connect again; only success shows the
        // content and binds the fragment.
        try {
            if (!TextUtils.isEmpty(token)) {
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Log.d(TAG, "Connect token incorrect:");
                        mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
                    }

                    @Override
                    public void onSuccess(String userId) {
                        Log.d(TAG, "Connect onSuccess--userId:" + userId);
                        mViewFlipper.setDisplayedChild(IDX_VIEW_CONTENT);
                        bindConversationFragment();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.d(TAG, "Connect--onError--e:" + errorCode);
                        mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
                    }
                });
            } else {
                mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
        }
    }

    /**
     * preAddConversationFragment runs first, so the order message is sent before the fragment
     * shows the chat. The fragment can be added from the async connect callback, possibly after
     * state is saved, hence commitAllowingStateLoss; one restored with the activity is kept.
     * mBinded enables unread clearing.
     */
    private void bindConversationFragment() {
        preAddConversationFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The "conversation" tag lookup keeps a second call from adding another fragment.
        if (fragmentManager.findFragmentByTag("conversation") == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = Fragment.instantiate(this, ConversationFragment.class.getCanonicalName());
            transaction.add(R.id.container, fragment, "conversation");
            transaction.commitAllowingStateLoss();
        }
        mBinded = true;
    }

    private void preAddConversationFragment() {
        if (mOrder != null && !TextUtils.isEmpty(mTargetId)) {
            OrderMessage content = new OrderMessage(mOrder);
            IMManager.getInstance().sendPrivateMessage(mTargetId, content, getTargetOrderPushContent());
        }
        NewAccount newAccount = AccountManager.getInstance().getAccount();
        if (newAccount != null) {
            // Refreshes the cached profile for my own id so it matches the current account's name,
            // sex and avatar.
            IMUserInfoManager.getInstance().refreshUserInfoCache(String.valueOf(newAccount.user.id), newAccount.user.name, newAccount.user.sex, newAccount.user.headimg);
        }
    }

    /**
     * Push text for order messages: with the name "Li" it is "Li:[一条约车消息]", otherwise the
     * bracketed text alone.
     */
    private String getTargetOrderPushContent() {
        NewAccount newAccount = AccountManager.getInstance().getAccount();
        String content = "[一条约车消息]";
        if (newAccount != null && !TextUtils.isEmpty(newAccount.user.name)) {
            content = newAccount.user.name + ":" + content;
        }
        return content;
    }

    private Uri getLocationMapUri(double longitude, double latitude) {
        String locationMapUri = "http://api.map.baidu.com/staticimage";
        // Builds a static map image request centred on "longitude,latitude", 300 by 200 at zoom
        // 16; e.g. 116.4 and 39.9 give center 116.4,39.9.
        return Uri.parse(locationMapUri).buildUpon()
                .appendQueryParameter("center", String.valueOf(longitude) + "," + String.valueOf(latitude))
                .appendQueryParameter("width", "300")
                .appendQueryParameter("height", "200")
                .appendQueryParameter("zoom", "16").build();
    }

    class NotifycationMessage {
        public String message;
        public String extra;

        public NotifycationMessage(String message, String extra) {
            this.message = message;
            this.extra = extra;
        }
    }

    private void getRelation() {
        // Fetches the relation with the target and handles the result on the main thread; errors
        // go to handleError. A zero topic_state with a topic extra sends the topic as a
        // notification and reports a TOPIC action. friend_state then hides the bar for friends, or
        // shows it with the matching text and button for the other known states; other codes leave
        // the texts unchanged.
        addSubscription(AppProxy.getInstance().restAdapter()
                .create(MessageLocalService.class)
                .getRelation(buildHttpString(new MessageLocalService.RelationRequst(mTargetId)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    RelationType status = response;
                    if (isTopicNeedSend(status.topic_state)) {
                        // Read from the current intent, which onNewIntent replaces.
                        String topic = getIntent().getStringExtra("topic");
                        if (!TextUtils.isEmpty(topic)) {
                            InformationNotificationMessage content = InformationNotificationMessage.obtain(topic);
                            IMManager.getInstance().sendPrivateMessage(mTargetId, content, "");
                            dealRelation(FriendService.DealFriendRequest.Type.TOPIC, Long.valueOf(mTargetId));
                        }
                    }
                    relationType = status.friend_state;
                    if (isFriend(relationType)) {
                        layout_add_friend.setVisibility(View.GONE);
                    } else {
                        layout_add_friend.setVisibility(View.VISIBLE);
                        if (isAccepting(relationType)) {
                            // E.g. title "Wang" shows "Wang申请加你为好友" and the button changes to
                            // accept.
                            content.setText(title + contentAccepting);
                            add_friend.setText("接受");
                        } else if (isApplying(relationType)) {
                            content.setText(contentApplying);
                            add_friend.setVisibility(View.GONE);
                        } else if (isNotFriend(relationType)) {
                            content.setText(contentNotFriend);
                            add_friend.setText("加为好友");
                        }
                    }
                }, (e) -> {
                    handleError(e);
                }));
    }

    /**
     * topic_state 0 means the topic message should be sent. The friend predicates below map
     * friend_state 2, 3, 1 and 0 to the bar states.
     */
    private boolean isTopicNeedSend(int topicState) {
        return topicState == 0;
    }

    private boolean isFriend(int friendState) {
        return friendState == 2;
    }

    private boolean isAccepting(int friendState) {
        return friendState == 3;
    }

    private boolean isApplying(int friendState) {
        return friendState == 1;
    }

    private boolean isNotFriend(int friendState) {
        return friendState == 0;
    }

    private void dealRelation(FriendService.DealFriendRequest.Type type, long targetId) {
        // Posts the action for targetId. On success, AGREE and ADD update the bar and send a chat
        // message to mTargetId, while TOPIC only logs. Failures are only logged, so the bar keeps
        // its state.
        addSubscription(AppProxy.getInstance().restAdapter().create(FriendService.class)
                .dealFriend(buildHttpString(new FriendService.DealFriendRequest(targetId, type)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((t) -> {
                    if (type == FriendService.DealFriendRequest.Type.AGREE) {//接受
                        report("talkpage_click_accept_firend");

                        InformationNotificationMessage message = InformationNotificationMessage.obtain("你们已成为好友，开始聊天吧~");
                        IMManager.getInstance().sendPrivateMessage(mTargetId, message, "");
                        add_friend.setVisibility(View.GONE);
                        content.setText(contentFriend);
                        // Fades the bar to half opacity over one second, then hides it. The
                        // listener is added after start but still receives onAnimationEnd, which
                        // arrives on a later frame.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_add_friend, "alpha", 0.5f);
                        animator.setDuration(1000);
                        animator.start();
                        animator.addListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                layout_add_friend.setVisibility(View.GONE);
                            }
                        });

                    } else if (type == FriendService.DealFriendRequest.Type.ADD) {//加为好友
                        report("talkpage_click_add_friend");
                        content.setText(contentApplying);
                        add_friend.setVisibility(View.GONE);
                        // Shadows the content TextView; the setText above ran before this
                        // declaration.
                        TextMessage content = TextMessage.obtain("加个好友吧~");
                        IMManager.getInstance().sendPrivateMessage(mTargetId, content, "");
                    }
                    Log.d("Logger", type + " dealRelation success");
                }, (e) -> {
                    Log.d("Logger", type + " dealRelation failed");
                }));
    }

    @Override
    public void changeAddStatus() {
        Log.d("Logger", "changeFriendStatus");
        // IM callback whose view update is posted to the main thread. Setting relationType to 3
        // makes the next button press send AGREE.
        mHandler.post(() -> {
            Log.d("Logger", "mHandler changeFriendStatus");
            relationType = 3;
            content.setText(title + contentAccepting);
            add_friend.setText("接受");
        });
    }

    @Override
    public void changeAgreeStatus() {
        Log.d("Logger", "changeAgreeStatus");
        // Runs the same half-fade and hide as a successful AGREE, without changing relationType or
        // the texts.
        mHandler.post(() -> {
            ObjectAnimator animator = ObjectAnimator.ofFloat(layout_add_friend, "alpha", 0.5f);
            animator.setDuration(1000);
            animator.start();
            animator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layout_add_friend.setVisibility(View.GONE);
                }
            });
        });
    }

    @Override
    public void changeRecallStatus() {
        // Only logs; the poke button's visibility is driven by RecallShowEvent.
        Log.d("Logger", "changeContent");
    }

    private void report(String event) {
        // Without a target there is no uid, so nothing is reported; otherwise the target id is
        // sent as a long uid parameter.
        if (TextUtils.isEmpty(mTargetId)) {
            return;
        }
        EventReportFacade.collectEvent(new Event(event).addParam("uid", Long.valueOf(mTargetId)));
    }
}
