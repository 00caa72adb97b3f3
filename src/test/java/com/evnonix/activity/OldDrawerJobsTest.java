package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.SplashActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.cash.activity.CashRecordListActivity;
import com.evnonix.newpage.cash.activity.DepositDetailActivity;
import com.evnonix.newpage.cash.activity.UserWalletActivity;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.page.activity.UserCouponActivity;
import com.evnonix.page.usercenter.activity.UserCarInfoActivity;
import com.evnonix.service.UserService;
import com.evnonix.stub.server.CashArea;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The old home's drawer entries whose old hosts are left out (coupons, wallet, car info): each
 * opens the built screen, which does the job the old fragment did.
 */
public class OldDrawerJobsTest extends RideTestCase {

    private HomeActivity startHome() {
        SplashActivity splash = launch(SplashActivity.class, null);
        splash.findViewById(R.id.splash_btn).performClick();
        idleFor(500);
        splash.findViewById(R.id.splash_btn_passenger).performClick();
        return follow(splash, HomeActivity.class);
    }

    @Test
    public void drawerCouponsRedeemACodeAndListIt() {
        signIn("13800000721", "王");
        HomeActivity home = startHome();
        home.findViewById(R.id.drawer_layout_coupon).performClick();
        UserCouponActivity coupons = follow(home, UserCouponActivity.class);
        ((EditText) coupons.findViewById(R.id.et_change_coupon)).setText("NEWUSER10");
        coupons.findViewById(R.id.btn_change_coupon).performClick();
        waitFor(() -> viewWithText(coupons.getWindow().getDecorView(), "新用户优惠券") != null);
        assertEquals("兑换成功", toast());
    }

    @Test
    public void drawerWalletShowsTheBalanceAndOpensACashOutsDetail() {
        NewAccount account = signIn("13800000722", "李");
        server.area(CashArea.class).credit(account.user.id, 50000, CashArea.RIDE_INCOME, "乘客 王先生");
        AppContainer.getInstance().getRestAdapter().create(UserService.class)
                .deposit(1, 20000, "li@example.com", "李小明", "", "", "").toBlocking().first();
        HomeActivity home = startHome();
        home.findViewById(R.id.drawer_layout_wallet).performClick();
        UserWalletActivity wallet = follow(home, UserWalletActivity.class);
        waitFor(() -> texts(wallet.findViewById(R.id.user_wallet_number)).contains("299"));

        wallet.findViewById(R.id.linear_deposit).performClick();
        CashRecordListActivity records = follow(wallet, CashRecordListActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("提现到支付宝 li@example.com"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("-201.00")) {
                list.getChildAt(i).performClick();
            }
        }
        DepositDetailActivity detail = follow(records, DepositDetailActivity.class);
        View content = detail.findViewById(R.id.list);
        waitFor(() -> texts(content).contains("处理中"));
        assertTrue(texts(content).toString(), texts(content).containsAll(Arrays.asList("200.00元", "支付宝 li@example.com（李小明）")));
    }

    /** The approved driver's car, and a car still under review, shown alike (the old unfinished form edited it). */
    @Test
    public void carInfoShowsTheCarWhetherOrNotItIsApproved() {
        signInDriver("13800000723", "张");
        assertEquals(Arrays.asList("京A***345"), carInfo().get(1));

        NewAccount pending = signIn("13800000724", "赵");
        update(pending, "{\"car\":{\"model_id\":1001,\"color\":\"黑色\",\"number_prefix\":\"京B\",\"number_suffix\":\"67890\"}}");
        loginAs("13800000724");
        List<List<String>> shown = carInfo();
        assertTrue(shown.get(0).get(0).startsWith("黑色·"));
        assertEquals(Arrays.asList("京B***890"), shown.get(1));
    }

    /** Drawer head → my profile → car info: the car type and number the screen shows. */
    private List<List<String>> carInfo() {
        HomeActivity home = startHome();
        home.findViewById(R.id.home_drawer_head).performClick();
        UserInfoActivity info = follow(home, UserInfoActivity.class);
        info.findViewById(R.id.user_info_car_info).performClick();
        UserCarInfoActivity car = follow(info, UserCarInfoActivity.class);
        return Arrays.asList(texts(car.findViewById(R.id.tv_car_type)), texts(car.findViewById(R.id.tv_car_number)));
    }
}
