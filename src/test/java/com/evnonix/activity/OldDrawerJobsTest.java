/*
 * Covers the old home's drawer: each test reaches home through the splash role choice and then
 * follows a drawer entry. Coupons open the coupon screen, whose share entry opens a share sheet
 * and whose code box redeems a coupon; for a passenger, settings open a screen saying settings are
 * for drivers. The wallet shows the ten latest of eleven records plus a footer that opens the full
 * list, and a right text that carries the balance onward. The car info tests edit a pending
 * driver's car and read it back, and show an approved driver's masked plate and class.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.SplashActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.model.Car;
import com.evnonix.newpage.cash.activity.CashRecordListActivity;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.page.activity.CarSortActivity;
import com.evnonix.page.activity.UserCouponActivity;
import com.evnonix.stub.server.CashArea;
import com.evnonix.takecash.CashBean;
import com.evnonix.usercenter.activity.UserCarInfoActivity;
import com.evnonix.view.widget.datedialog.NumberPicker;
import com.evnonix.wxapi.WXShareActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

/**
 * The old home's drawer entries: coupons (whose old host is left out) open the built screen; the
 * wallet and the car info open the old hosts with their fragments.
 */
public class OldDrawerJobsTest extends RideTestCase {

    /**
     * Every test reaches home this way: splash start button, a 500 ms idle before the role buttons
     * are tapped, then the passenger role.
     */
    private HomeActivity startHome() {
        SplashActivity splash = launch(SplashActivity.class, null);
        splash.findViewById(R.id.splash_btn).performClick();
        idleFor(500);
        splash.findViewById(R.id.splash_btn_passenger).performClick();
        return follow(splash, HomeActivity.class);
    }

    @Test
    public void drawerCouponsShareWhileEmptyThenRedeemACode() {
        signIn("13800000721", "王");
        HomeActivity home = startHome();
        home.findViewById(R.id.drawer_layout_coupon).performClick();
        UserCouponActivity coupons = follow(home, UserCouponActivity.class);
        waitFor(() -> coupons.getWindow().getDecorView().findViewById(R.id.ll_coupon) != null);
        coupons.getWindow().getDecorView().findViewById(R.id.ll_coupon).performClick();
        Intent share = shadowOf(coupons).getNextStartedActivity();
        assertEquals(WXShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries "sharefrom" as the string "5", not an int.
        assertEquals("5", share.getStringExtra("sharefrom"));
        WXShareActivity sheet = launch(WXShareActivity.class, share);
        // texts collects the sheet's visible texts in order, so the whole list compares as one
        // string.
        assertEquals("[分享给微信好友, 分享到朋友圈, 取消]", texts(sheet.getWindow().getDecorView()).toString());
        viewWithText(sheet.getWindow().getDecorView(), "取消").performClick();
        assertTrue(sheet.isFinishing());
        ((EditText) coupons.findViewById(R.id.et_change_coupon)).setText("NEWUSER10");
        coupons.findViewById(R.id.btn_change_coupon).performClick();
        waitFor(() -> viewWithText(coupons.getWindow().getDecorView(), "新用户优惠券") != null);
        // lastToast reads the latest toast, which after a redeem is "兑换成功".
        assertEquals("兑换成功", lastToast());

        // the setting entry tells a passenger that settings are for drivers
        home.findViewById(R.id.drawer_layout_setting).performClick();
        com.evnonix.page.usercenter.activity.DriverlessActivity driverless =
                follow(home, com.evnonix.page.usercenter.activity.DriverlessActivity.class);
        assertEquals("[车主设置, 您还不是车主  无法进行设置]", texts(driverless.getWindow().getDecorView()).toString());
    }

    @Test
    public void drawerWalletListsTheTenLatestRecordsAndSeeMoreOpensThemAll() {
        NewAccount account = signIn("13800000722", "李");
        // Eleven credits of 100, 200 … 1100 add up to 100 × 66 = 6600, shown as "66" in the header
        // and passed as 6600 at the end.
        for (int i = 1; i <= 11; i++) {
            server.area(CashArea.class).credit(account.user.id, 100 * i, CashArea.RIDE_INCOME, "乘客 " + i);
        }
        HomeActivity home = startHome();
        home.findViewById(R.id.drawer_layout_wallet).performClick();
        UserWalletActivity wallet = follow(home, UserWalletActivity.class);
        ListView list = (ListView) wallet.findViewById(R.id.user_wallet_list);
        waitFor(() -> texts(list).contains("乘客 11"));
        assertEquals("66", text(wallet.findViewById(R.id.user_wallet_container), R.id.user_wallet_number));
        assertEquals(View.VISIBLE, wallet.getRightText().getVisibility());
        // The newest record comes first, so rows 0 to 9 hold records 11 down to 2; record 1 is
        // left out and row 10 is the footer, giving a count of 11.
        assertEquals("乘客 2", ((CashBean) list.getItemAtPosition(9)).name);
        assertEquals(11, list.getCount());

        // The last row (scrolled to) is the footer with "see more": the whole record list.
        list.getAdapter().getView(10, null, list).findViewById(R.id.btn_see_more).performClick();
        CashRecordListActivity records = follow(wallet, CashRecordListActivity.class);
        // No "type" extra means the record list is opened unfiltered.
        assertFalse(records.getIntent().hasExtra("type"));
        waitFor(() -> texts(records.findViewById(R.id.list)).contains("乘客 11"));
        wallet.getRightText().performClick(); // 提现: the balance goes to the cash-out screen
        // The cash-out intent carries the balance in the same units as the credits, 6600.
        assertEquals(6600, shadowOf(wallet).getNextStartedActivity().getIntExtra("balance", 0));
    }

    @Test
    public void driverUnderReviewEditsTheCarAndTheNextReadShowsIt() {
        NewAccount pending = signIn("13800000724", "赵");
        // The car is written on the server first; loginAs then signs in again before the info
        // screen reads it.
        update(pending, "{\"car\":{\"model_id\":1001,\"color\":\"黑色\",\"number_prefix\":\"京\",\"number_suffix\":\"B67890\"}}");
        loginAs("13800000724");
        UserCarInfoActivity car = carInfo("B67890");
        // The unfinished branch text joins the colour and the full model name.
        assertEquals("黑色 大众 朗逸 1.6L 手动舒适版", text(car, R.id.user_car_unfinished_branch));

        car.findViewById(R.id.user_info_cartype_linear).performClick();
        CarSortActivity cars = follow(car, CarSortActivity.class);
        ListView brands = (ListView) cars.findViewById(R.id.car_sort_list1);
        waitFor(() -> texts(brands).contains("大众"));
        clickRow(brands, "大众");
        ListView models = (ListView) cars.findViewById(R.id.car_sort_list2);
        waitFor(() -> texts(models).contains("1.8T 自动尊荣版"));
        clickRow(models, "1.8T 自动尊荣版");
        clickRow((ListView) cars.findViewById(R.id.car_sort_list3), "白色");
        // Hands the brand, model and colour picked in CarSortActivity back to the car info screen
        // as its result.
        returnResult(car, cars);
        car.findViewById(R.id.user_car_unfinished_province).performClick();
        ((NumberPicker) inDialog(R.id.drive_age_numberpicker)).setValue(3);
        inDialog(R.id.yes).performClick();
        ((EditText) car.findViewById(R.id.user_car_unfinished_number)).setText("C24680");
        car.findViewById(R.id.btn_car_save).performClick();
        waitFor(car::isFinishing);

        JsonObject stored = user(pending).getAsJsonObject("car");
        // 1003 is the model id behind the "1.8T 自动尊荣版" row picked above.
        assertEquals(1003, stored.get("model_id").getAsLong());
        // Prefix and suffix are stored separately, so they are joined before comparing.
        assertEquals("沪C24680", stored.get("number_prefix").getAsString() + stored.get("number_suffix").getAsString());
        // A second trip through home reads the saved car, showing the new colour, model and
        // prefix.
        UserCarInfoActivity again = carInfo("C24680");
        assertEquals("白色 大众 帕萨特 1.8T 自动尊荣版", text(again, R.id.user_car_unfinished_branch));
        assertEquals("沪", text(again, R.id.user_car_unfinished_province));
    }

    @Test
    public void approvedDriverSeesTheCarClassAndOpensThePriceTable() {
        signInDriver("13800000723", "张");
        UserCarInfoActivity car = carInfo("12345");
        // The approved view masks the middle of the plate.
        assertEquals("京A***345", text(car, R.id.user_car_finished_number));
        assertEquals("优选型", text(car, R.id.user_car_finished_type));
        car.findViewById(R.id.user_car_finished_type).performClick();
        follow(car, PriceDetailActivity.class);
    }

    /** Drawer head → my profile → car info, once the old home has read the car with this plate. */
    private UserCarInfoActivity carInfo(String plate) {
        HomeActivity home = startHome();
        // Polls until the first car on the logged-in account has this plate; before home has
        // loaded it, cars is null, empty or still the old value.
        waitFor(() -> {
            List<Car> cars = AppContainer.getInstance().getAccountManager().getAccount().user.cars;
            return cars != null && !cars.isEmpty() && plate.equals(cars.get(0).carnumback);
        });
        home.findViewById(R.id.home_drawer_head).performClick();
        UserInfoActivity info = follow(home, UserInfoActivity.class);
        info.findViewById(R.id.user_info_car_info).performClick();
        return follow(info, UserCarInfoActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Texts are trimmed, so padding in the layout strings does not affect equality.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }
}
