/*
 * Checks coupon-code redemption on the coupon screen reached from the mine tab, with each test
 * signing in a different number.
 */
package com.evnonix.page.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.newpage.mine.MineTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserCouponTest extends MineTestCase {

    @Test
    public void aCodeIsRedeemedAndItsCouponListed() {
        loginAs("13800000071");
        UserCouponActivity coupons = clickAndFollow(openMineTab(), R.id.ll_mine_coupon, UserCouponActivity.class);
        // A fresh account's list shows "暂无优惠券". Waiting on it also ensures the first load is done
        // before a code is sent.
        waitFor(() -> texts(coupons.getWindow().getDecorView()).contains("暂无优惠券"));

        ((EditText) coupons.findViewById(R.id.et_change_coupon)).setText("NEWUSER10");
        coupons.findViewById(R.id.btn_change_coupon).performClick();
        // Redemption shows as the adapter going from zero to one entry, and the toast and row
        // texts are checked only after that.
        waitFor(() -> coupons.getAdapter().getCount() == 1);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(coupons.getListView()).containsAll(java.util.Arrays.asList("新用户优惠券", "兑换码兑换")));
    }

    @Test
    public void aWrongCodeShowsTheBackendsMessage() {
        loginAs("13800000072");
        UserCouponActivity coupons = clickAndFollow(openMineTab(), R.id.ll_mine_coupon, UserCouponActivity.class);
        // An empty code is refused at once with a toast. An unknown code gets its message from the
        // backend, so that toast is awaited.
        coupons.findViewById(R.id.btn_change_coupon).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

        ((EditText) coupons.findViewById(R.id.et_change_coupon)).setText("NOSUCHCODE");
        coupons.findViewById(R.id.btn_change_coupon).performClick();
        waitFor(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
