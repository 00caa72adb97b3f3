/*
 * Drives the chat screen end to end. Each test signs in against the backend and opens
 * ConversationActivity through openChat, or starts the connected hub. It then acts on the views
 * and checks both what the screen shows and what RongIMClient has stored. Messages from the other
 * side come in through injectMessage, and results are read back with messagesWith and lastWith, so
 * every check relies on the store being emptied by resetIm in ImTestCase. The @Before method here
 * also clears the AppGlobalManager singleton, so each test starts with no server options loaded.
 */
package com.evnonix.newpage.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.model.NewPerson;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.im.activity.ConversationActivity;
import com.evnonix.newpage.im.message.OrderMessage;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.stub.server.ImArea;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat through IMManager and the RongCloud stand-in, with the friend bar of ConversationActivity. */
public class ChatTest extends ImTestCase {

    /**
     * AppGlobalManager keeps the server options (the say-hi replies among them) for the life of
     * the JVM, synced by whichever earlier test passed the welcome screen; each test starts with
     * none, as a fresh install does before its first sync.
     */
    @Before
    public void noServerOptions() throws Exception {
        // The receiver passed to set is ignored for a static field, so set(null, null) empties the
        // static instance field itself; setAccessible lets this reflective write skip Java's
        // access checks on the declared field.
        Field instance = AppGlobalManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Opens a chat with other from a freshly connected hub and returns once either the add-friend
     * bar is visible or the content text view holds some text; a null order opens a plain chat, a
     * non-null one is handed on to launch.
     */
    private ConversationActivity openChat(NewAccount me, long other, String title, NewOrder order) {
        NavigationActivity navigation = startConnected(me);
        ConversationActivity.launch(navigation, String.valueOf(other), title, order);
        ConversationActivity chat = follow(navigation, ConversationActivity.class);
        waitFor(() -> chat.findViewById(R.id.layout_add_friend).getVisibility() == View.VISIBLE
                || ((TextView) chat.findViewById(R.id.content)).length() > 0);
        return chat;
    }

    @Test
    public void chatConnectsWithTheBackendTokenAndSendsText() {
        long li = otherUser("13800000002", "小李");
        NewAccount me = loginAs("13800000001");
        ConversationActivity chat = openChat(me, li, "小李", null);
        // The chat is connected with the same token the backend issued for my id, read back
        // through IMManager.
        assertEquals(server.area(ImArea.class).token(me.user.id),
                IMManager.getInstance().getToken(chat, String.valueOf(me.user.id)));

        View root = chat.getWindow().getDecorView();
        // With a null text, find matches the first EditText reached depth-first from the window's
        // root.
        find(root, EditText.class, null).setText("你好");
        find(root, Button.class, "发送").performClick();
        // The idle lets the send and its callbacks run before the store is read.
        idleFor(100);

        // The sent text is the newest entry in the conversation keyed by the other user's id.
        Message last = messagesWith(li).get(messagesWith(li).size() - 1);
        assertEquals("你好", ((TextMessage) last.getContent()).getContent());
        assertEquals(String.valueOf(me.user.id), last.getSenderUserId());
        // the sender's card rides along, so the other side can show who wrote
        assertTrue(((TextMessage) last.getContent()).getExtra().contains("\"id\":\"" + me.user.id + "\""));
        assertTrue(texts(root).toString().contains(": 你好"));

        // the other side, once connected, has it as an unread message from me
        RongIMClient.getInstance().connect(li + "@other", new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String id) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
        // Connected as the other side, the same message now sits in the conversation keyed by my
        // id, and as its only entry it is at index 0.
        Message received = messagesWith(me.user.id).get(0);
        assertEquals(Message.MessageDirection.RECEIVE, received.getMessageDirection());
        assertEquals("你好", ((TextMessage) received.getContent()).getContent());
        // One unread message across all conversations: the one just received.
        assertEquals(1, RongIMClient.getInstance().getTotalUnreadCount());
    }

    @Test
    public void friendBarAddsAFriendAndAcceptsARequest() throws Exception {
        long li = otherUser("13800000002", "小李");
        long zhang = otherUser("13800000003", "老张");
        NewAccount me = loginAs("13800000001");
        ImArea im = server.area(ImArea.class);

        ConversationActivity chat = openChat(me, li, "小李", null);
        // Before any request the bar shows the add-friend invitation text.
        assertTrue(texts(chat.getWindow().getDecorView()).contains("喜欢TA就加为好友吧~"));
        chat.findViewById(R.id.add_friend).performClick();
        // The bar's text changes to the waiting notice only after the request round-trip, so it is
        // polled rather than read at once.
        waitFor(() -> "好友申请已发出，等待对方接受。".contentEquals(((TextView) chat.findViewById(R.id.content)).getText()));
        // The backend now records friend_state 3 for the pair looked up as (li, me).
        assertEquals(3, im.relation(li, me.user.id).get("friend_state").getAsInt());
        // Sending the request also posts a text message into the chat.
        assertEquals("加个好友吧~", ((TextMessage) lastWith(li)).getContent());

        // The second user's request and its greeting are placed straight in the backend before
        // that chat opens, so the screen has to load it as an incoming request.
        im.deal(zhang, me.user.id, ImArea.ADD, "我是老张");
        ConversationActivity.launch(chat, String.valueOf(zhang), "老张");
        ConversationActivity second = follow(chat, ConversationActivity.class);
        // The button takes the accept label once the incoming request has loaded.
        waitFor(() -> "接受".contentEquals(((Button) second.findViewById(R.id.add_friend)).getText()));
        assertEquals("老张申请加你为好友", ((TextView) second.findViewById(R.id.content)).getText().toString());
        second.findViewById(R.id.add_friend).performClick();
        // Accepting hides the button first; the whole bar is checked only after the idle below.
        waitFor(() -> second.findViewById(R.id.add_friend).getVisibility() == View.GONE);
        assertEquals(2, im.relation(zhang, me.user.id).get("friend_state").getAsInt());
        idleFor(1500); // the bar fades out
        assertEquals(View.GONE, second.findViewById(R.id.layout_add_friend).getVisibility());
        // Accepting posts an information notice as the newest message with the other user.
        assertEquals("你们已成为好友，开始聊天吧~", ((InformationNotificationMessage) lastWith(zhang)).getMessage());
    }

    @Test
    public void aRecallFromTheOtherSideOffersSayHi() {
        long li = otherUser("13800000002", "小李");
        NewAccount me = loginAs("13800000001");
        ConversationActivity chat = openChat(me, li, "小李", null);
        View sayHi = chat.findViewById(R.id.rc_conversation_say_hi);
        // For an ordinary chat the say-hi view starts hidden.
        assertEquals(View.GONE, sayHi.getVisibility());

        TextMessage recall = TextMessage.obtain("好久不见");
        // The sender card travels in the extra as JSON; with recall_status 1, this injected
        // message is what makes say-hi appear below.
        recall.setExtra("{\"sender\":{\"id\":\"" + li + "\",\"name\":\"小李\",\"portrait_url\":\"\",\"sex\":\"1\","
                + "\"recall_status\":1,\"agree_status\":0}}");
        RongIMClient.getInstance().injectMessage(Conversation.ConversationType.PRIVATE, String.valueOf(li), recall);
        idleFor(100);
        assertEquals(View.VISIBLE, sayHi.getVisibility());

        sayHi.performClick();
        assertEquals(View.GONE, sayHi.getVisibility());
        // Clicking say-hi hides it and sends a text that includes the other user's name, even
        // though @Before left no server options loaded.
        assertTrue(((TextMessage) lastWith(li)).getContent().contains("小李"));
    }

    @Test
    public void anOrderAndAPickedPlaceAreSentAsMessages() {
        long li = otherUser("13800000002", "小李");
        NewAccount me = loginAs("13800000001");
        // The order has me as passenger, two places, the current time and a total of 2500;
        // openChat passes it to the chat, which sends it as a message on opening.
        NewOrder order = new NewOrder();
        order.passenger = new NewPerson();
        order.passenger.id = me.user.id;
        order.passenger.name = "小王";
        order.deptLocation = place("软件园");
        order.destLocation = place("火车站");
        order.useTime = System.currentTimeMillis();
        order.valuation = new com.evnonix.model.Valuation();
        order.valuation.totalAmount = 2500;
        ConversationActivity chat = openChat(me, li, "小李", order);

        // Right after opening, the newest message is the order itself with its destination.
        assertEquals("火车站", ((OrderMessage) lastWith(li)).getOrder().destLocation.name);
        View root = chat.getWindow().getDecorView();
        // The order card on screen shows the passenger's name.
        assertTrue(texts(root).contains("小王"));

        // The plus button opens the plugins as an AlertDialog list.
        find(root, Button.class, "+").performClick();
        AlertDialog plugins = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("约车", plugins.getListView().getAdapter().getItem(0).toString());
        shadowOf(plugins).clickOnItem(0);
        // The two users are not friends here, so the booking item only shows a toast.
        assertEquals("加为好友才能使用约车功能", ShadowToast.getTextOfLatestToast());
        find(root, Button.class, "+").performClick();
        plugins = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(plugins).clickOnItem(plugins.getListView().getCount() - 1); // 位置
        // The location item starts the picker for a result; receiveResult matches that intent to
        // its request code and hands the chat a Location under the bean extra.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(PositionSelActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("bean", place("火车站")));

        // The picked place goes out as a location message whose POI is the place name.
        LocationMessage sent = (LocationMessage) lastWith(li);
        assertEquals("火车站", sent.getPoi());
    }

    @Test
    public void aMessageFromAStrangerIsNamedFromTheBackendAndCountedUnread() {
        otherUser("13800000009", "路人");
        long li = otherUser("13800000002", "小赵"); // an id no other chat test names
        NewAccount me = loginAs("13800000001");
        startConnected(me);
        // Slot 0 takes the total unread count and slot 1 the count for li; a callback for any
        // other user stores -1, so the check below fails. An array is used because the anonymous
        // class can only capture effectively final locals.
        int[] counted = new int[2];
        IMManager.UnreadMessageCountListener badge = new IMManager.UnreadMessageCountListener() {
            @Override
            public void onTotalUnreadCounts(int unreadCounts) {
                counted[0] = unreadCounts;
            }

            @Override
            public void onUserUnreadCounts(long userId, int unreadCounts) {
                counted[1] = userId == li ? unreadCounts : -1;
            }
        };
        IMManager.getInstance().addUnreadMessageCountListener(badge);
        // The total is read before injecting, so the check is a rise of one rather than an
        // absolute count.
        int before = RongIMClient.getInstance().getTotalUnreadCount();

        // This text has no extra, so it carries no sender card.
        RongIMClient.getInstance().injectMessage(Conversation.ConversationType.PRIVATE, String.valueOf(li), TextMessage.obtain("在吗"));
        idleFor(100);
        assertEquals(before + 1, counted[0]);
        assertEquals(1, counted[1]);
        IMManager.getInstance().removeUnreadMessageCountListener(badge);
        // With no card in the message, the name must come from the backend, which only arrives
        // later, hence the poll.
        waitFor(() -> "小赵".equals(IMUserInfoManager.getInstance().getUserName(String.valueOf(li))));
    }

    @Test
    public void aSenderCardWithoutSexIsStored() {
        long li = otherUser("13800000002", "小李");
        startConnected(loginAs("13800000001"));
        TextMessage hello = TextMessage.obtain("你好");
        // the older chat screens leave sex out of the card when the account has none
        hello.setExtra("{\"sender\":{\"id\":\"" + li + "\",\"name\":\"李师傅\",\"portrait_url\":\"\"}}");
        RongIMClient.getInstance().injectMessage(Conversation.ConversationType.PRIVATE, String.valueOf(li), hello);
        idleFor(100);
        // The card's name differs from the backend name set for li, so a match shows the card
        // itself was stored despite the missing sex field.
        assertEquals("李师傅", IMUserInfoManager.getInstance().getUserName(String.valueOf(li)));
    }

    /**
     * Coordinates are fixed and only the name varies; the tests compare places by name alone.
     */
    private static Location place(String name) {
        Location location = new Location();
        location.name = name;
        location.latitude = 30.5;
        location.longitude = 114.3;
        return location;
    }
}
