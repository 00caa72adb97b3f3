/*
 * Tests the friend screens against relations that are set up directly in the backend's ImArea
 * rather than through the UI. befriend deals an ADD from one user and an AGREE back from the
 * other. Each test then starts the hub connected and launches or taps its way to a screen. It
 * polls with waitFor until list rows or texts appear, then checks the rows, the relation fields
 * and unread counts on the backend, and the newest message in the IM store. clickRow turns a data
 * position into a ListView item click past any header rows.
 */
package com.evnonix.newpage.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.model.NewPerson;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.booking.activity.PassengerOrderActivity;
import com.evnonix.newpage.im.activity.ConversationActivity;
import com.evnonix.newpage.im.activity.ConversationListActivity;
import com.evnonix.newpage.im.activity.DriverFriendsActivity;
import com.evnonix.newpage.im.activity.FriendsActivity;
import com.evnonix.newpage.im.activity.FriendsRelationActivity;
import com.evnonix.newpage.im.activity.NewFriendsActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.order.view.OrderContactView;
import com.evnonix.stub.server.ImArea;
import com.evnonix.api.FriendService;
import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Friend requests, driver friends, the block list, the friend list, conversations and unread badges. */
public class FriendsTest extends ImTestCase {

    /**
     * a asks b, then b agrees to a; the agree is dealt in the reverse direction, answering the
     * pending request.
     */
    private void befriend(long a, long b) throws Exception {
        server.area(ImArea.class).deal(a, b, ImArea.ADD, "");
        server.area(ImArea.class).deal(b, a, ImArea.AGREE, "");
    }

    /**
     * Header views come first in a ListView, so the adapter row is position plus the header count;
     * with one header, position 0 becomes row 1. The row view is built straight from the adapter
     * with no convertView and passed to performItemClick, which calls the list's item click
     * listener with id 0.
     */
    private static void clickRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        int row = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }

    @Test
    public void newFriendRequestsAreShownMarkedReadAndAccepted() throws Exception {
        long zhang = otherUser("13800000003", "老张");
        NewAccount me = loginAs("13800000001");
        ImArea im = server.area(ImArea.class);
        // The request exists before the hub starts, so it counts as unread when the screen opens.
        im.deal(zhang, me.user.id, ImArea.ADD, "我是老张");
        NavigationActivity navigation = startConnected(me);

        NewFriendsActivity.launch(navigation);
        NewFriendsActivity requests = follow(navigation, NewFriendsActivity.class);
        waitFor(() -> texts(requests.getWindow().getDecorView()).contains("我是老张"));
        assertTrue(texts(requests.getWindow().getDecorView()).contains("老张"));
        // Opening the screen marks the request read on the backend, dropping the unread count to
        // 0.
        waitFor(() -> im.unreadRequests(me.user.id) == 0);

        // The search is limited to the list, so the accept label found belongs to the request row.
        find(requests.findViewById(R.id.list), TextView.class, "接受").performClick();
        waitFor(() -> "已添加到您的好友列表!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The backend now records friend_state 2 for the pair.
        assertEquals(2, im.relation(me.user.id, zhang).get("friend_state").getAsInt());
        assertTrue(texts(requests.findViewById(R.id.list)).contains("已添加"));
        InformationNotificationMessage notice = (InformationNotificationMessage) lastWith(zhang);
        assertEquals("你们已成为好友，开始聊天吧~", notice.getMessage());
        // The notice's extra carries agree_status 1.
        assertTrue(notice.getExtra().contains("\"agree_status\":1"));
    }

    @Test
    public void aDriverFriendIsBookedFromThePassengerHome() throws Exception {
        long li = otherUser("13800000002", "小李");
        // li becomes a driver by editing its backend record: driver state 2, plus a car model,
        // color and plate that the row text joins below.
        JsonObject user = server.getUser(li);
        user.getAsJsonObject("driver").addProperty("state", 2);
        JsonObject car = user.getAsJsonObject("car");
        car.addProperty("model", "大众朗逸");
        car.addProperty("color", "白色");
        car.addProperty("number", "鄂A12345");
        long zhang = otherUser("13800000003", "老张"); // a friend who does not drive
        NewAccount me = loginAs("13800000001");
        // Both users are friends of mine but only li drives, so the list must hold exactly one
        // data row.
        befriend(li, me.user.id);
        befriend(zhang, me.user.id);
        NavigationActivity navigation = startConnected(me);

        navigation.findViewById(R.id.ll_home_passenger_appoint).performClick();
        DriverFriendsActivity drivers = follow(navigation, DriverFriendsActivity.class);
        waitFor(() -> texts(drivers.findViewById(R.id.list)).contains("小李"));
        // The adapter count includes header and footer views, so both are subtracted to leave the
        // data rows.
        assertEquals(1, ((ListView) drivers.findViewById(R.id.list)).getAdapter().getCount()
                - ((ListView) drivers.findViewById(R.id.list)).getHeaderViewsCount()
                - ((ListView) drivers.findViewById(R.id.list)).getFooterViewsCount());
        // The car line is the model, the color in full-width brackets, then a full-width dash and
        // the plate.
        assertTrue(texts(drivers.findViewById(R.id.list)).contains("大众朗逸（白色）－ 鄂A12345"));

        // Tapping the driver starts booking with that driver's id, as a string, under
        // target_driver_id.
        clickRow(drivers, 0);
        Intent booking = org.robolectric.Shadows.shadowOf(drivers).getNextStartedActivity();
        assertEquals(PassengerOrderActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(String.valueOf(li), booking.getStringExtra("target_driver_id"));
        // Loading the list also put the driver's name into IMUserInfoManager.
        assertEquals("小李", IMUserInfoManager.getInstance().getUserName(String.valueOf(li)));
    }

    @Test
    public void aBlockedUserIsShownWithItsReasonAndUnblocked() throws Exception {
        long li = otherUser("13800000002", "小李");
        NewAccount me = loginAs("13800000001");
        ImArea im = server.area(ImArea.class);
        im.deal(me.user.id, li, ImArea.SHIELD, "骚扰");
        NavigationActivity navigation = startConnected(me);

        FriendsRelationActivity.launch(navigation, FriendService.FriendRequest.FriendType.BLOCK);
        FriendsRelationActivity blocked = follow(navigation, FriendsRelationActivity.class);
        waitFor(() -> texts(blocked.findViewById(R.id.list)).contains("小李"));
        assertTrue(texts(blocked.findViewById(R.id.list)).contains("屏蔽原因：骚扰"));
        // With a blocked entry present, the ll_notice view is visible.
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.ll_notice).getVisibility());

        find(blocked.findViewById(R.id.list), TextView.class, "取消屏蔽").performClick();
        // The whole window is searched, so no copy of the name may remain anywhere after
        // unblocking.
        waitFor(() -> !texts(blocked.getWindow().getDecorView()).contains("小李"));
        assertEquals(0, im.relation(me.user.id, li).get("shield_state").getAsInt());
    }

    @Test
    public void aRelationListOfAnotherTypeBuildsItsRows() throws Exception {
        long li = otherUser("13800000002", "小李");
        NewAccount me = loginAs("13800000001");
        befriend(li, me.user.id);
        NavigationActivity navigation = startConnected(me);

        // The ALL type opens the same relation screen as the block list.
        FriendsRelationActivity.launch(navigation, FriendService.FriendRequest.FriendType.ALL);
        ListView list = (ListView) follow(navigation, FriendsRelationActivity.class).findViewById(R.id.list);
        // Waits for at least one data row: the adapter exists and counts more than its headers and
        // footers.
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row is built straight from the adapter; for this type it is a ViewGroup
        // with no children, which the assertion pins down.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(0, ((android.view.ViewGroup) row).getChildCount());
    }

    @Test
    public void unreadCountsReachTheBadgeAndTheConversationsAndFriendsOpenChats() throws Exception {
        long li = otherUser("13800000002", "小李");
        NewAccount me = loginAs("13800000001");
        befriend(li, me.user.id);
        NavigationActivity navigation = startConnected(me);

        // The badge is built on the hub and attached with addContentView at full width and
        // wrap-content height (-1 and -2), then bound to li so it counts li's unread messages.
        OrderContactView badge = new OrderContactView(navigation);
        navigation.addContentView(badge, new android.view.ViewGroup.LayoutParams(-1, -2));
        NewPerson driver = new NewPerson();
        driver.id = li;
        driver.name = "小李";
        badge.setViewValue(driver);
        RongIMClient.getInstance().injectMessage(Conversation.ConversationType.PRIVATE, String.valueOf(li), TextMessage.obtain("在吗"));
        idleFor(100);
        TextView indicator = (TextView) badge.findViewById(R.id.tv_msg_indicator);
        // One injected message shows as 1 and makes the indicator visible.
        assertEquals("1", indicator.getText().toString());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The conversation list is launched directly; its line for li ends with the text and the
        // unread count in brackets.
        ConversationListActivity conversations = launch(ConversationListActivity.class,
                new Intent(navigation, ConversationListActivity.class));
        waitFor(() -> texts(conversations.getWindow().getDecorView()).toString().contains(": 在吗 (1)"));

        FriendsActivity.launch(navigation);
        FriendsActivity friends = follow(navigation, FriendsActivity.class);
        waitFor(() -> texts(friends.findViewById(R.id.list)).contains("小李"));
        clickRow(friends, 0);
        ConversationActivity chat = follow(friends, ConversationActivity.class);
        // The chat's intent data URI names li in its targetId query parameter.
        assertEquals(String.valueOf(li), chat.getIntent().getData().getQueryParameter("targetId"));
        // Opening the chat cleared li's unread count in the store.
        assertEquals(0, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, String.valueOf(li)));
    }
}
