/*
 * Drives the older user-centre screen and the passenger home drawer through Robolectric, using the
 * sign-in and launch helpers of RideTestCase. Each step taps a row or drawer item and then checks
 * which activity the tap started. The second test sets static fields on WXAPIFactory so WeChat
 * looks installed and each sent request is recorded, and it sets them back at the end.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evnonix.R;
import com.evnonix.SplashActivity;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.share.ShareManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The user centre and the old home's drawer (orders, share). */
public class OldUserCentreTest extends RideTestCase {

    /**
     * Returns the class name of the next activity the given one started, or null if it started
     * none. Robolectric's getNextStartedActivity removes that intent from the queue, so the next
     * check sees the intent after it.
     */
    private String started(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void userCentreShowsTheUserAndOpensItsRows() {
        signIn("13800000031", "王先生"); // the name as a booking stores it
        loginAs("13800000031"); // signed in again, the app holds the named profile
        // the older screens add the title themselves
        assertEquals("王", com.evnonix.app.AppContainer.getInstance().getAccountManager().getAccount().user.family_name);
        // The controller is kept, not only the activity, so the screen can be paused and resumed
        // between the two taps below.
        org.robolectric.android.controller.ActivityController<UserCenterActivity> controller = start(UserCenterActivity.class, null);
        UserCenterActivity centre = controller.get();
        // Polls the whole window for the full name, since the profile row may be filled in after
        // the screen starts.
        waitFor(() -> viewWithText(centre.getWindow().getDecorView(), "王先生") != null);
        centre.findViewById(R.id.user_center_wallet).performClick();
        assertEquals(UserWalletActivity.class.getName(), started(centre));
        // Brings the centre back to the front, as if the wallet screen had closed, before the next
        // row is tapped.
        controller.pause().resume();
        centre.findViewById(R.id.user_center_info).performClick();
        UserInfoActivity info = follow(centre, UserInfoActivity.class);
        assertNotNull(viewWithText(info.getWindow().getDecorView(), "13800000031"));
    }

    @Test
    public void drawerOpensOrdersAndSharesTheServersTextToWeChat() {
        signIn("13800000032", "李");
        // With the flag set and the record empty, index 0 of sentRequests below is the request
        // this test sent.
        WXAPIFactory.wxAppInstalled = true;
        WXAPIFactory.sentRequests.clear();
        SplashActivity splash = launch(SplashActivity.class, null);
        splash.findViewById(R.id.splash_btn).performClick();
        // Gives the splash screen time to show its role buttons before the passenger button is
        // tapped.
        idleFor(500);
        splash.findViewById(R.id.splash_btn_passenger).performClick();
        HomeActivity home = follow(splash, HomeActivity.class);
        home.findViewById(R.id.drawer_layout_order).performClick();
        UserOrderActivity orders = follow(home, UserOrderActivity.class);
        assertTrue(((android.widget.RadioButton) orders.findViewById(R.id.passenger)).isChecked());
        // The order list sits two levels down, in the child fragment manager of the screen's first
        // fragment.
        assertTrue(orders.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentById(R.id.list_container) instanceof com.evnonix.order.OrderListFragment);

        home.findViewById(R.id.drawer_layout_share).performClick();
        UserShareActivity share = follow(home, UserShareActivity.class);
        viewWithText(share.getWindow().getDecorView(), "攻略").performClick();
        assertEquals(InsuranceActivity.class.getName(), started(share));
        // Until the share text has been fetched, a tap asks for it and the next tap sends.
        share.findViewById(R.id.share_right).performClick();
        waitFor(() -> ShareManager.getInstance().getShareContent() != null);
        // If the first tap came before the share text was loaded, no request was sent and a toast
        // was shown, so a second tap is needed. Otherwise the first tap already sent the request.
        if (WXAPIFactory.sentRequests.isEmpty()) {
            assertEquals("分享内容加载中，请稍后再试", ShadowToast.getTextOfLatestToast());
            share.findViewById(R.id.share_right).performClick();
        }
        waitFor(() -> !WXAPIFactory.sentRequests.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("评价完成，分享给好友", req.message.title);
        // The shared page link must carry a code query parameter.
        assertTrue(((com.tencent.mm.sdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl.contains("?code="));
        WXAPIFactory.wxAppInstalled = false;
    }
}
