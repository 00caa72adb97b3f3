/*
 * Drives the app's push receivers through broadcasts shaped like each channel's intents, then
 * reads the posted notifications and the intents behind them from Robolectric's shadows. Each
 * helper wraps a payload for its channel, broadcasts it and idles briefly. A notification's id is
 * the order id for most payloads that carry one, and the message type for the rest, type 65
 * included. tap recovers the intent a click would start without starting it. One test covers
 * binding the device token on login and unbinding it on logout; the others map payload types to
 * notifications and screens.
 */
package com.evnonix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evnonix.AppTestCase;
import com.evnonix.app.AppProxy;
import com.evnonix.carlife.order.activity.CarlifeOrderDetailActivity;
import com.evnonix.model.NewOrder;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.newpage.fate.activity.FateCardStackActivity;
import com.evnonix.newpage.im.activity.NewFriendsActivity;
import com.evnonix.newpage.mine.activity.PaperAuditActivity;
import com.evnonix.newpage.mine.activity.UserCommentsActivity;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.newpage.welcome.WelcomeActivity;
import com.evnonix.page.activity.UserCouponActivity;
import com.evnonix.stub.server.UserArea;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Push payloads as each SDK delivers them, the notifications they post, and the device token binding. */
public class PushTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private void deliver(Intent intent) {
        app().sendBroadcast(intent);
        // The short idle lets the receivers run before any notification is looked up.
        idleFor(100);
    }

    private void geTui(String payload) {
        // This channel sends the payload as raw bytes under action 10001. The other two channels
        // pass a string extra or a message object.
        deliver(new Intent("com.igexin.sdk.action.evnonix").putExtra("action", 10001).putExtra("payload", payload.getBytes()));
    }

    private void iXinTui(String payload) {
        deliver(new Intent("com.ixintui.action.MESSAGE").putExtra("com.ixintui.MESSAGE", payload));
    }

    private void xiaomi(String action, String payload, int passThrough) {
        // passThrough 1 marks a message handed to the app, and 0 a notification message shown by
        // the SDK, which the second test relies on.
        deliver(new Intent(action).putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage(payload, passThrough)));
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** The screen a tap on the notification opens. */
    private static Intent tap(int id) {
        // getSavedIntent returns the intent packed into the PendingIntent without starting
        // anything.
        return shadowOf(notification(id).contentIntent).getSavedIntent();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theDeviceTokenIsBoundOnLoginAndUnboundOnLogout() {
        if (AccountManager.getInstance().isAccountLogin()) {
            AccountManager.getInstance().logout(); // the account manager outlives a test
        }
        launch(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class));
        idleFor(300); // the start syncs the app options, which pick the push channel
        // The client-id broadcast (action 10002) is sent only after the SDK reports it is
        // initialized. The random id keeps it apart from any id left by an earlier test.
        waitFor(() -> PushManager.getInstance().isInitialized());
        String clientId = "cid" + UUID.randomUUID();
        deliver(new Intent("com.igexin.sdk.action.evnonix").putExtra("action", 10002).putExtra("clientid", clientId));

        NewAccount me = loginAs("13800000001");
        UserArea users = server.area(UserArea.class);
        PushMessageManager push = AppProxy.getInstance().getPushMessageManager();
        // Login binds the last client id; once the state reads "Binded", the server's stored token
        // and channel type are checked.
        waitFor(() -> "Binded".equals(String.valueOf(push.getDeviceState())));
        JsonObject bound = users.deviceToken(me.user.id);
        assertEquals(clientId, bound.get("token").getAsString());
        assertEquals("getui", bound.get("type").getAsString());

        AccountManager.getInstance().logout();
        // Logout removes the binding on the server, which shows as no token for the user.
        waitFor(() -> users.deviceToken(me.user.id) == null);
    }

    @Test
    public void eachReceiverHandsItsPayloadToANotificationThatOpensTheNamedScreen() {
        geTui("{\"type\":3,\"id\":7,\"title\":\"司机已接单\",\"order_id\":555}");
        assertEquals("司机已接单", notification(555).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent order = tap(555);
        assertEquals(OrderDetailsActivity.class.getName(), screen(order));
        // The order push puts a NewOrder built from the payload's order_id into the Order extra.
        assertEquals(555, ((NewOrder) order.getSerializableExtra("Order")).id);

        iXinTui("{\"type\":33,\"id\":8,\"title\":\"小李请求加你为好友\"}");
        assertEquals(NewFriendsActivity.class.getName(), screen(tap(33)));

        xiaomi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, "{\"type\":51,\"id\":9,\"title\":\"你收到一张优惠券\"}", 1);
        assertEquals(UserCouponActivity.class.getName(), screen(tap(51)));
        // The coupon push's intent carries a tab=coupons query in its data.
        assertEquals("coupons", tap(51).getData().getQueryParameter("tab"));

        // a Xiaomi notification message is shown by the SDK; its click opens the screen at once
        xiaomi(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, "{\"type\":21,\"id\":10,\"title\":\"审核通过\"}", 0);
        // The app posts nothing under id 21 here. The click delivery then starts
        // PaperAuditActivity directly, so it is read from the started activities instead of from a
        // notification.
        assertNull(notification(21));
        xiaomi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, "{\"type\":21,\"id\":10,\"title\":\"审核通过\"}", 0);
        assertEquals(PaperAuditActivity.class.getName(), screen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void eachMessageTypeNamesItsScreen() {
        geTui("{\"type\":1,\"id\":11,\"title\":\"新订单\",\"order_id\":601}");
        // The title comes from the message type, not from the payload's title field.
        assertEquals("示例出行(上下班订单)", notification(601).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(601, ((NewOrder) tap(601).getSerializableExtra("Order")).id);

        geTui("{\"type\":65,\"id\":12,\"title\":\"马上出发\",\"order_id\":602}");
        // Type 65 is posted under its type rather than its order id, yet its intent still carries
        // the order.
        assertEquals(602, ((NewOrder) tap(65).getSerializableExtra("Order")).id);

        geTui("{\"type\":41,\"id\":13,\"title\":\"你收到一条评价\",\"order_id\":603}");
        assertEquals(UserCommentsActivity.class.getName(), screen(tap(603)));
        geTui("{\"type\":42,\"id\":14,\"title\":\"请评价本次行程\",\"order_id\":604}");
        assertEquals(CommentActivity.class.getName(), screen(tap(604)));
        geTui("{\"type\":34,\"id\":15,\"title\":\"服务评价\",\"order_id\":605}");
        // Type 34 posts a notification with no content intent, so tapping it opens nothing.
        assertNull(notification(605).contentIntent);

        geTui("{\"type\":201,\"id\":16,\"title\":\"洗车订单已确认\",\"order_id\":606}");
        assertEquals(CarlifeOrderDetailActivity.class.getName(), screen(tap(606)));
        // Type 201 opens the carlife detail with the order id as a long orderId extra instead of a
        // NewOrder.
        assertEquals(606, tap(606).getLongExtra("orderId", 0));

        geTui("{\"type\":31,\"id\":17,\"title\":\"活动\",\"target\":\"http://act.ridehub.example/a.html\"}");
        assertEquals(WebViewActivity.class.getName(), screen(tap(31)));
        // Type 31 chooses its screen by target: a web address opens the web view with it as data,
        // social_everyday_update opens the card stack, and an evnonix: address becomes an
        // ACTION_VIEW intent. All three reuse id 31, so each tap reads the newest notification.
        assertEquals("http://act.ridehub.example/a.html", tap(31).getDataString());
        geTui("{\"type\":31,\"id\":18,\"title\":\"今日缘分\",\"target\":\"social_everyday_update\"}");
        assertEquals(FateCardStackActivity.class.getName(), screen(tap(31)));
        geTui("{\"type\":31,\"id\":19,\"title\":\"优惠\",\"target\":\"evnonix:///home/coupons\"}");
        assertEquals(Intent.ACTION_VIEW, tap(31).getAction());
        assertEquals("evnonix:///home/coupons", tap(31).getDataString());

        // checks, location tracking and chat pushes post nothing
        geTui("{\"type\":99,\"id\":20,\"title\":\"check\"}");
        geTui("{\"type\":32,\"id\":21,\"title\":\"新消息\",\"orderId\":607}");
        // Type 32 carries orderId rather than order_id, and neither it nor type 99 leaves a
        // notification under its type.
        assertNull(notification(99));
        assertNull(notification(32));
    }

    @Test
    public void aPayloadWithoutItsTypeIsDroppedAndTheNextOneIsShown() {
        geTui("{\"id\":22,\"title\":\"司机已接单\",\"order_id\":556}");
        iXinTui("{\"id\":23,\"title\":\"司机已接单\",\"order_id\":556}");
        xiaomi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, "{\"id\":24,\"title\":\"司机已接单\",\"order_id\":556}", 1);
        // Without a type, none of the three channels posts anything under the order id, and the
        // dropped payloads do not stop the next valid one from being shown.
        assertNull(notification(556));

        geTui("{\"type\":3,\"id\":25,\"title\":\"司机已接单\",\"order_id\":556}");
        assertEquals(OrderDetailsActivity.class.getName(), screen(tap(556)));
    }
}
