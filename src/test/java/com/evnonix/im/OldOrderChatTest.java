/*
 * Exercises the passenger's order chat on both IM paths, chosen by the global IM switch.
 * takenOrder has a driver on another device publish a route; the signed-in passenger books it, the
 * driver accepts and the order is paid, which leaves the driver's ticket and id in fields.
 * imSwitch rebuilds the key manager so it rereads the switch, and openChat opens the order screen
 * on its chat tab. With the switch off, the old chat sends through the backend and shows the
 * driver's reply; with it on, the RongCloud client connects and chats with the driver.
 */
package com.evnonix.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.company.OldCompanyTestCase;
import com.evnonix.im.rongcloud.EnhanceConversationFragment;
import com.evnonix.keys.AkKeyManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.stub.server.OldAccountArea;
import com.evnonix.stub.server.OrderArea;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

import org.junit.Test;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** The passenger's order chat with the driver who took the order: the old IM and the RongCloud one. */
public class OldOrderChatTest extends OldCompanyTestCase {

    /**
     * Driver and passenger send this same route, so the passenger's booking can match the driver's
     * route.
     */
    private static final String ROUTE = "startname=Home&endname=Office&start_district=A&end_district=B"
            + "&startcity=131&endcity=131&start_lat=39.92&start_lng=116.45&end_lat=39.98&end_lng=116.31";

    /**
     * Set by takenOrder and read by the tests, to call the backend as the driver and to address
     * the conversation.
     */
    private String driver;
    private long driverId;

    /** A driver takes the signed-in passenger's booking and it is paid: the order waits to go. */
    private long takenOrder(NewAccount passenger) throws Exception {
        driver = signIn("13800000072");
        driverId = call("GET", "/v2/user/user_info", driver, "type=0").get("id").getAsLong();
        // Both states are written straight into the backend's user record before the driver sends
        // a route.
        server.getUser(driverId).getAsJsonObject("auth").addProperty("state", 2);
        server.getUser(driverId).getAsJsonObject("driver").addProperty("state", 2);
        call("POST", "/v1/route/driver_send", driver, ROUTE + "&starttime=28800000&endtime=64800000&startstate=1&endstate=1"
                + "&carmodel_id=1001&car_color=w&carnum_front=" + URLEncoder.encode("京A", "UTF-8") + "&carnum_back=1&family_name=W&sex=1");
        // usetime is two hours after now, in milliseconds.
        JsonObject sent = call("POST", "/v1/route/passenger_send", passenger.ticket, ROUTE + "&usetime="
                + (System.currentTimeMillis() + 7200000) + "&continueCall=0");
        // The booking's id sits in a bookorder object nested inside another of the same name.
        long orderId = sent.getAsJsonObject("bookorder").getAsJsonObject("bookorder").get("id").getAsLong();
        // The driver's first listed booking is taken to be this passenger's; its route match id is
        // what the accept call needs.
        long match = call("GET", "/v1/driver/bookorder_list", driver, "type=1&pageindex=1&pagesize=10")
                .getAsJsonArray("results").get(0).getAsJsonObject().getAsJsonObject("bookorder").get("route_match_id").getAsLong();
        call("POST", "/v1/driver/receive_bookorder", driver, "route_match_id=" + match);
        server.area(OrderArea.class).paid(server.area(OrderArea.class).order(orderId));
        return orderId;
    }

    /** The global IM switch as the app reads it when it starts. */
    private void imSwitch(boolean on) throws Exception {
        server.area(OldAccountArea.class).setGlobalSwitch("imSwitch", on);
        // The key manager keeps its instance in a static field; clearing it by reflection makes
        // the next getInstance build a new one that reads the current switch.
        java.lang.reflect.Field instance = AkKeyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Waits until the new instance has loaded the global config.
        waitFor(() -> AkKeyManager.getInstance().getGlobalConfig() != null);
    }

    /** The device reports the app's task on top, as it does while the user is in the app. */
    private static void inForeground(android.app.Activity top) {
        // The shadowed activity manager gets one task with this activity on top and one foreground
        // process for the app's package and pid.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = top.getComponentName();
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                top.getPackageName(), android.os.Process.myPid(), null);
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        android.app.ActivityManager manager = (android.app.ActivityManager) top.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(manager).setTasks(java.util.Collections.singletonList(task));
        org.robolectric.Shadows.shadowOf(manager).setProcesses(java.util.Collections.singletonList(process));
    }

    /** The order screen as a state-change notice opens it, on its chat tab. */
    private OrderDispatchActivity openChat(long orderId) {
        OrderDispatchActivity order = launch(OrderDispatchActivity.class,
                new Intent("detail.map.push").putExtra("id", orderId));
        // The fragment tagged twice is added after launch, so the wait must come before the
        // lookup.
        waitFor(() -> order.getSupportFragmentManager().findFragmentByTag("twice") != null);
        Fragment twice = order.getSupportFragmentManager().findFragmentByTag("twice");
        // The right tab of that fragment is the chat tab.
        click(twice.getView().findViewById(R.id.twice_right_tab));
        return order;
    }

    /**
     * Depth-first search that checks root itself first and answers the first view of the given
     * type, or null when none matches.
     */
    private static android.view.View viewOf(android.view.View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = viewOf(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment chat(OrderDispatchActivity order) {
        return order.getSupportFragmentManager().findFragmentByTag("twice").getChildFragmentManager()
                .findFragmentByTag("twice_second");
    }

    @Test
    public void theOldChatSendsAndReceivesThroughTheServer() throws Exception {
        NewAccount me = loginAs("13800000071");
        long orderId = takenOrder(me);
        // Switch off: the chat tab is expected to hold the old IMChatFragment, which the cast
        // below needs.
        imSwitch(false);

        OrderDispatchActivity order = openChat(orderId);
        inForeground(order);
        IMChatFragment chat = (IMChatFragment) chat(order);
        ((EditText) chat.getView().findViewById(R.id.text_input)).setText("我在小区门口");
        click(viewWithText(chat.getView(), "发送"));
        ListView list = chat.getView().findViewById(R.id.im_chat_list);
        waitFor(() -> list.getAdapter() != null && rowTexts(list).contains("我在小区门口"));
        // sent just now: the row shows today's clock, not a date decades away
        String sentAt = ((android.widget.TextView) rowWith(list, "我在小区门口").findViewById(R.id.message_time)).getText().toString();
        // The time must read as a morning or afternoon clock, such as 下午 3:07, and not as a date.
        assertTrue(sentAt, sentAt.matches("[上下]午 \\d+:\\d\\d"));
        // The driver's receive call with confirm id 0 is expected to give the sent text as the
        // first message of the first session.
        JsonObject received = call("GET", "/v2/im/rec_message", driver, "confirm_id=0");
        assertEquals("我在小区门口", received.getAsJsonArray("sessions").get(0).getAsJsonObject()
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("text").getAsString());

        // The driver answers through the backend with a JSON text body, URL-encoded.
        call("POST", "/v2/im/send_message", driver, "order_id=" + orderId + "&message="
                + URLEncoder.encode("{\"type\":\"text\",\"text\":\"好的，马上到\"}", "UTF-8"));
        waitFor(() -> rowTexts(list).contains("好的，马上到"));
    }

    @Test
    public void theRongCloudConversationConnectsAndChats() throws Exception {
        // The IM stand-in lives as long as the test JVM: a new IM server, the client signed out.
        RongIMClient.getInstance().reset();
        NewAccount me = loginAs("13800000073");
        long orderId = takenOrder(me);
        imSwitch(true);

        OrderDispatchActivity order = openChat(orderId);
        // Not connected yet: the tab says so and the old client signs in.
        waitFor(() -> "会话连接初始化失败,请稍后再试!".equals(lastToast()));
        // The connection must reach CONNECTED before the screen is opened again.
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // Opened again, the chat tab holds the conversation with the driver.
        OrderDispatchActivity again = openChat(orderId);
        assertTrue(chat(again) instanceof EnhanceConversationFragment);
        // The conversation's target is the driver's id, carried as targetId in the intent data.
        assertEquals(String.valueOf(driverId), again.getIntent().getData().getQueryParameter("targetId"));
        // The injected message arrives as if the driver had sent it in the private conversation.
        RongIMClient.getInstance().injectMessage(Conversation.ConversationType.PRIVATE, String.valueOf(driverId),
                TextMessage.obtain("到了吗"));
        waitFor(() -> texts(chat(again).getView()).toString().contains("到了吗"));
        EditText input = (EditText) viewOf(chat(again).getView(), EditText.class);
        input.setText("马上下楼");
        click(viewWithText(chat(again).getView(), "发送"));
        // The sent text is expected at index 1, after the injected message.
        assertEquals("马上下楼", ((TextMessage) RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE,
                String.valueOf(driverId)).get(1).getContent()).getContent());
    }
}
