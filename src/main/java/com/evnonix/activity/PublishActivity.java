/*
 * Chooses and shows the publish screen for the role passed in the launching intent. onCreate reads
 * the intent extras into role and windType first, and only then picks a fragment for
 * publish_container, so both fields must be set before that step. Role 1 shows a driver fragment:
 * the first-time one or the regular one, depending on the stored account. Any other role shows the
 * passenger call-car fragment built for windType. For role 0, onResume refreshes a dot beside the
 * title's right text, and tapping that text opens the price detail screen.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.callcar.WindType;
import com.evnonix.callcar.fragment.PassengerCallCarFragment;
import com.evnonix.fragment.DriverPublishFirstFragment;
import com.evnonix.fragment.DriverPublishFragment;
import com.evnonix.model.Order;
import com.evnonix.service.UserService;
import com.evnonix.page.user.UserController;
import com.evnonix.utils.AppUtils;

import retrofit.RestAdapter;

public class PublishActivity extends TTBaseActivity {

    PassengerCallCarFragment publishPassengerFragment;
    private int role;
    private WindType windType;
    RestAdapter restAdapter;
    UserController userController;
    UserService userService;

    private void highlightChargingSpec() {

        // When the flag is set, a white dot is drawn to the right of the text. The bounds are
        // (left 10, top -10, right 10+width, bottom height-10), which keeps the intrinsic size but
        // moves the dot 10px right and 10px up. For a 20x20 drawable that is (10, -10, 30, 10).
        if (AppUtils.isChargingSpecHighlighted()) {
            Drawable drawable = getResources().getDrawable(R.drawable.white_point);
            drawable.setBounds(10, -10, 10 + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() - 10);
            getRightText().setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clearing all compound drawables removes a dot left from an earlier resume.
            getRightText().setCompoundDrawables(null, null, null, null);
        }
    }

    private void obtaninModels(Bundle savedInstanceState) {
        // Only role 1 is the driver path; 0, the default when no role extra was given, and every
        // other value show the passenger fragment.
        if (role == 1) {
            showDriverFragment(savedInstanceState);
        } else {
            showPassengerFragment();
        }
    }

    private void processIntent(Intent intent) {
        // Each extra is applied only when present, so missing extras leave the field as it was:
        // role stays 0 and windType stays null.
        if (intent.hasExtra("role_from")) {
            this.role = intent.getIntExtra("role_from", 0);
        }

        if (intent.hasExtra("wind_type")) {
            this.windType = WindType.valueOf(intent.getIntExtra("wind_type", WindType.WORK.value()));
        }

        // The order extra is read last, so its route type overrides any wind_type extra.
        if (intent.hasExtra("order")) {
            Order order = (Order) intent.getSerializableExtra("order");
            int route_type = order.bookorder.route_type;
            // Any route_type smaller than WORK.value() is raised to it, so the lookup falls back
            // to WORK instead of a lower value.
            route_type = route_type < WindType.WORK.value() ? WindType.WORK.value() : route_type;
            this.windType = WindType.valueOf(route_type);
        }
    }

    private void showDriverFragment(Bundle savedInstanceState) {
        setTitle("填写信息");
        getRightText().setText("");
        getRightText().setVisibility(View.GONE);


        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // is_auth is true when the account lists at least one car.
        boolean is_auth = false;
        if (account != null && account.user.cars != null && account.user.cars.size() > 0) {
            is_auth = true;
        }
        boolean driver_certified = false;
        // The driver counts as certified when they have published a route or own a car, unless
        // driver_state is 0. For example, an account with 2 routes but driver_state 0 gets the
        // first-time fragment.
        if (account != null && (account.user.userBusiness.driver_route_count > 0 || is_auth == true)) {
            driver_certified = true;
            if (account.user.userCheck.driver_state == 0) {
                driver_certified = false;
            }

        }

        if (!driver_certified) {
            // After recreation, the fragment manager may still hold the fragment under its tag;
            // reusing it keeps its restored state instead of replacing it with a fresh one.
            if (savedInstanceState != null) {
                Fragment publishFirstDriverFragment = getSupportFragmentManager().findFragmentByTag("publishfirstdriver");
                if (publishFirstDriverFragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.publish_container, publishFirstDriverFragment, "publishfirstdriver").commit();
                } else {
                    DriverPublishFirstFragment firstDriverFramgent = new DriverPublishFirstFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.publish_container, firstDriverFramgent, "publishfirstdriver").commit();
                }
            } else {
                DriverPublishFirstFragment firstDriverFramgent = new DriverPublishFirstFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.publish_container, firstDriverFramgent, "publishfirstdriver").commit();
            }
        } else {
            // The regular driver fragment uses its own tag, "publishdriver", so lookups never
            // confuse it with the first-time fragment.
            if (savedInstanceState != null) {
                Fragment publishDriverFragment = getSupportFragmentManager().findFragmentByTag("publishdriver");
                if (publishDriverFragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.publish_container, publishDriverFragment, "publishdriver").commit();
                } else {
                    DriverPublishFragment driverFramgent = new DriverPublishFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.publish_container, driverFramgent, "publishdriver").commit();
                }
            } else {
                DriverPublishFragment driverFramgent = new DriverPublishFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.publish_container, driverFramgent, "publishdriver").commit();
            }

        }

    }

    private void showPassengerFragment() {
        // Resolution order: the cached field, then a fragment the manager kept under the tag, and
        // only then a new instance for the current windType.
        if (publishPassengerFragment == null) {
            publishPassengerFragment = (PassengerCallCarFragment) getSupportFragmentManager().findFragmentByTag("publishPassengerFragment");
        }
        if (publishPassengerFragment == null) {
            publishPassengerFragment = PassengerCallCarFragment.newInstance(windType);
        }
        // The replace is skipped when the fragment is already on screen, so a repeated call
        // commits no extra transaction.
        if (!publishPassengerFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.publish_container, publishPassengerFragment, "publishPassengerFragment").commit();
        }
    }

    @Override
    protected void callRightIconClick() {
        super.callRightIconClick();
        // Opens the price detail screen and then records the click for tracking.
        startActivity(new Intent(this, PriceDetailActivity.class));
        AppUtils.trackPriceDetailClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        buildTitle(5, R.id.publish_include_title, "填写信息", "计费详情");

        this.restAdapter = AppContainer.getInstance().getRestAdapter();
        this.userController = AppContainer.getInstance().getUserController();

        // Must run before obtaninModels, which branches on role and passes windType to the
        // passenger fragment.
        processIntent(getIntent());
        obtaninModels(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This only replaces the stored intent; role, windType and the shown fragment stay as
        // onCreate set them.
        setIntent(intent);
    }



    @Override
    protected void onResume() {

        super.onResume();

        // The driver path hides the right text, so the dot is refreshed only for role 0.
        if (role == 0) {
            highlightChargingSpec();
        }

    }

}
