package com.evnonix.newpage.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.api.OrderService;
import com.evnonix.api.PayService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.stub.server.OrderArea;
import com.evnonix.stub.server.PayArea;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.welcome.WelcomeActivity;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.http.JsonBody;
import com.google.gson.JsonObject;

import java.util.TimeZone;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the ride jobs: the start path, dialogs, toasts and users in a given role. */
public abstract class RideTestCase extends AppTestCase {

    private TimeZone mZone;

    /** The phone is set to Beijing time, as the app asks its users to do. */
    @Before
    public void useBeijingTime() {
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(mZone);
    }

    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    /** Activities started here are closed after the test, so app-wide managers forget them. */
    @Override
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    @After
    public void closeActivities() {
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            try {
                mControllers.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
    }

    /** Starts the app from its launcher and skips the welcome screen, as a user does. */
    protected NavigationActivity home() {
        WelcomeActivity welcome = launch(WelcomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        idleFor(3000);
        welcome.findViewById(R.id.tv_jump).performClick();
        return follow(welcome, NavigationActivity.class);
    }

    /** Signs in and gives the account a name, which booking asks for. */
    protected NewAccount signIn(String mobile, String name) {
        NewAccount account = loginAs(mobile);
        update(account, "{\"name\":\"" + name + "\"}");
        account.user.name = name;
        return account;
    }

    /** Sends a profile update for the account through the app's API. */
    protected void update(NewAccount account, String json) {
        AccountManager.getInstance().login(account);
        AppProxy.getInstance().getApiRestAdapter().create(
                com.evnonix.newpage.route.service.UpdateInfoService.class).update(new JsonBody(json))
                .toBlocking().first();
    }

    /**
     * A signed-in driver whose real name and car the backend has checked, living at 望京 and
     * working at 中关村; signed in again so the app holds the checked profile.
     */
    protected NewAccount signInDriver(String mobile, String name) {
        NewAccount account = signIn(mobile, name);
        update(account, "{\"auth\":{\"realname\":\"" + name + "\",\"idcard\":\"110101199001011234\"},"
                + "\"car\":{\"model_id\":" + firstCarModel() + ",\"color\":\"白色\",\"number_prefix\":\"京A\","
                + "\"number_suffix\":\"12345\",\"license\":\"http://media.example/l.png\"},"
                + "\"home_location\":" + GsonHolder.gson.toJson(place("望京西园", 39.9950, 116.4680)) + ","
                + "\"company_location\":" + GsonHolder.gson.toJson(place("中关村大街", 39.9830, 116.3170)) + "}");
        server.review(account.user.id, true);
        return loginAs(mobile);
    }

    /** 大众 朗逸 1.6L 手动舒适版 in the backend's car data. */
    private static long firstCarModel() {
        return 1001;
    }

    /** Books a commute order for the signed-in passenger through the app's API (in 30 minutes). */
    protected NewOrder bookAs(NewAccount passenger, Location start, Location end) {
        AccountManager.getInstance().login(passenger);
        OrderService.BookingOrderRequest request = new OrderService.BookingOrderRequest();
        request.source = 3;
        request.start_location = start;
        request.end_location = end;
        request.usetime = System.currentTimeMillis() / 1000 + 1800;
        request.passenger_mark = "准时出发;";
        request.skip_warning = 1;
        return orders().bookingOrder(BaseActivity.buildHttpString(request)).toBlocking().first();
    }

    /** The driver accepts the order through the app's API. */
    protected void acceptAs(NewAccount driver, long orderId) {
        AccountManager.getInstance().login(driver);
        OrderService.AcceptOrderRequest request = new OrderService.AcceptOrderRequest();
        request.id = orderId;
        orders().acceptOrder(BaseActivity.buildHttpString(request)).toBlocking().first();
    }

    /** The passenger pays the whole fare with a coupon given for it (the zero-amount way). */
    protected void payWithCouponAs(NewAccount passenger, long orderId) {
        AccountManager.getInstance().login(passenger);
        OrderArea.Order order = server.area(OrderArea.class).order(orderId);
        long coupon = server.area(PayArea.class).grantCoupon(passenger.user.id, "全免券", 1, order.price);
        AppProxy.getInstance().getApiRestAdapter().create(PayService.class)
                .pay(1, order.price, 0, order.price, coupon, orderId).toBlocking().first();
    }

    /** A finished ride: booked, taken by the driver, paid and confirmed by the passenger. */
    protected NewOrder rideAs(NewAccount passenger, NewAccount driver) {
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        acceptAs(driver, booked.id);
        payWithCouponAs(passenger, booked.id);
        server.area(OrderArea.class).order(booked.id).useTime = System.currentTimeMillis() / 1000 - 60;
        OrderService.ConfirmOrderRequest request = new OrderService.ConfirmOrderRequest();
        request.id = booked.id;
        return orders().confirmOrder(BaseActivity.buildHttpString(request)).toBlocking().first();
    }

    protected static OrderService orders() {
        return AppProxy.getInstance().getApiRestAdapter().create(OrderService.class);
    }

    protected static Location place(String name, double latitude, double longitude) {
        Location location = new Location(longitude, latitude);
        location.name = name;
        return location;
    }

    protected static final Location WANGJING = place("望京SOHO", 39.9968, 116.4707);
    protected static final Location ZHONGGUANCUN = place("中关村", 39.9836, 116.3164);

    /** The backend's user record. */
    protected JsonObject user(NewAccount account) {
        return server.getUser(account.user.id);
    }

    /** Clicks the view that shows the text in the topmost dialog that shows it. */
    protected void clickInDialog(String text) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            View view = dialog.isShowing() ? viewWithText(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                view.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** The view with the id in the topmost dialog on screen that has one. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T inDialog(int id) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                return (T) view;
            }
        }
        throw new AssertionError("no dialog has view " + id);
    }

    /** The texts of the dialogs on screen. */
    protected String dialogTexts() {
        StringBuilder builder = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                builder.append(texts(dialog.getWindow().getDecorView()));
            }
        }
        return builder.toString();
    }

    /** Hands the result the picked activity set back to the one that started it. */
    protected void returnResult(Activity from, Activity picker) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
