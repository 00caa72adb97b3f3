/*
 * Covers two older pay-side screens. The first test redeems code RIDE5 through the coupon API,
 * then launches the new-coupon popup with a message carrying an id and title; confirming opens the
 * coupon list, which must show the coupon, and a "push_report" analytics event must reach the
 * server. The second test picks a bank in the bank list and checks the card kind and bank name
 * handed back as the activity result.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.page.activity.UserCouponActivity;
import com.evnonix.push.message.NewCouponReceiveMessage;
import com.evnonix.service.CouponService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Coupons and the bank pick of the older pay screens. */
public class OldCouponTest extends AppTestCase {

    @Test
    public void newCouponPopupOpensTheCouponList() {
        loginAs("13800000005");
        // The code is redeemed before the popup opens, so the coupon list reached from it has a
        // coupon to show.
        AppProxy.getInstance().getApiRestAdapter().create(CouponService.class).changeCouponByCode("RIDE5").toBlocking().first();
        NewCouponReceiveMessage message = new NewCouponReceiveMessage();
        message.id = 51;
        message.title = "您获得一张拼车立减券";

        NewCouponNotifyActivity popup = launch(NewCouponNotifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewCouponNotifyActivity.class).putExtra("message", message));
        assertNotNull(viewWithText(popup.getWindow().getDecorView(), "您获得一张拼车立减券"));
        popup.findViewById(R.id.confirm).performClick();

        UserCouponActivity coupons = follow(popup, UserCouponActivity.class);
        waitFor(() -> viewWithText(coupons.getWindow().getDecorView(), "拼车立减券") != null);
        // e.has("kind") is checked first so events without a kind are skipped rather than failing
        // on get.
        waitFor(() -> server.getAnalyticsEvents().stream().anyMatch(e -> e.has("kind") && "push_report".equals(e.get("kind").getAsString())));
    }

    @Test
    public void bankPickReturnsTheCardKindAndBank() {
        loginAs("13800000006");
        UmpayBanksActivity banks = launch(UmpayBanksActivity.class, null);
        ListView list = banks.findViewById(R.id.bank_sort_list);
        waitFor(() -> list.getAdapter() != null);
        // The card radio is chosen before rows are read, and populateItems makes the ListView
        // create child views so getChildAt(1) is not null.
        banks.findViewById(R.id.bank_card_radio).performClick();
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.bank_name_layout).performClick();

        ShadowActivity shadow = shadowOf(banks);
        // The pick finishes the screen at once, so the result can be checked without waiting.
        assertTrue(banks.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // After the card radio, the returned cardType is "0".
        assertEquals("0", shadow.getResultIntent().getStringExtra("cardType"));
        assertEquals("中国建设银行", shadow.getResultIntent().getStringExtra("bankName"));
    }
}
