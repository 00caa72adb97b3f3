/*
 * Shows a four-page swipeable intro whose last page lets the user pick a driver or passenger role.
 * Each of the first three pages has a button that jumps to that last page. Picking a role sets the
 * user type, clears stored user data, sets the application's static login flags, saves the role,
 * then opens HomeActivity and finishes this screen. While the pages are shown, onCreate also
 * starts a background request for car sort data. The Back key is routed to ExitUtils.exit.
 */
package com.evnonix;

import com.evnonix.deprecated.TTBaseActivity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evnonix.activity.HomeActivity;
import com.evnonix.page.car.CarDataManager;
import com.evnonix.api.CarSortService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.ExitUtils;

import java.util.ArrayList;

public class SplashActivity extends TTBaseActivity {



    ViewPager viewPager;

    private RelativeLayout driverButton, passengerButton;

    private Button firstPageButton, secondPageButton, thirdPageButton;

    CarSortService carSortService;

    /**
     * Holds the four pages in swipe order. The adapter serves positions straight from this list,
     * so its size is the page count, and index 3 must stay the role page.
     */
    ArrayList<View> pageViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
        // Pages are inflated with a null parent so the adapter can attach and detach them from the
        // ViewPager itself.
        View firstPage = View.inflate(SplashActivity.this, R.layout.splash_view_first, null);
        // All three intro layouts use the same button id, so each lookup must go through its own
        // page view rather than the activity.
        firstPageButton = (Button) firstPage.findViewById(R.id.splash_btn);
        View secondPage = View.inflate(SplashActivity.this, R.layout.splash_view_second, null);
        secondPageButton = (Button) secondPage.findViewById(R.id.splash_btn);
        View thirdPage = View.inflate(SplashActivity.this, R.layout.splash_view_item_seclast, null);
        thirdPageButton = (Button) thirdPage.findViewById(R.id.splash_btn);
        View rolePage = View.inflate(SplashActivity.this, R.layout.splash_view_item_last, null);

        driverButton = (RelativeLayout) rolePage.findViewById(R.id.splash_btn_driver);

        passengerButton = (RelativeLayout) rolePage.findViewById(R.id.splash_btn_passenger);

        pageViews.add(firstPage);
        pageViews.add(secondPage);
        pageViews.add(thirdPage);
        pageViews.add(rolePage);

        firstPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 3 is rolePage, the role-choice page, because pages are added in order below.
                // Reordering pageViews breaks these jumps.
                viewPager.setCurrentItem(3);
            }
        });

        // Same jump as the first page, so the remaining intro can be skipped from any of the three
        // intro pages.
        secondPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
            }
        });
        thirdPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
            }
        });
        // A fixed-page adapter. instantiateItem adds the stored view for a position and returns
        // that same view as its key, and isViewFromObject matches by identity, so a page is never
        // re-inflated.
        viewPager.setAdapter(new PagerAdapter() {
            // Removing only detaches the view. The instance stays in pageViews and is added back
            // when the pager returns to that position.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // Choosing a role sets the TTYCApplication static flags directly and opens HomeActivity.
        // finish() drops this screen from the back stack, so Back from home does not return here.
        driverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.setUserType("Driver");
                AppUtils.clearUserData();
                TTYCApplication.loggedIn = true;
                TTYCApplication.initialized = true;
                AppUtils.saveUserRole(AppUtils.driverRole);
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Mirror of the driver handler, differing only in the type string and the saved role.
        passengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.setUserType("Passenger");
                AppUtils.clearUserData();
                TTYCApplication.loggedIn = true;
                TTYCApplication.initialized = true;
                AppUtils.saveUserRole(AppUtils.passengerRole);
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Built from the inherited restAdapter only when the field is still unset.
        if (carSortService == null)
            carSortService = restAdapter.create(CarSortService.class);

        // Fetch the car sort list and cache it; errors are ignored
        asyncRequest(() -> carSortService.getCarSort(AppUtils.getCarSortParam())
                .subscribe(result -> CarDataManager.getInstance().cache(result), throwable -> {
                }));
    }

    /**
     * The Back key is consumed by returning true and handed to ExitUtils.exit instead of the
     * default finish. Every other key takes the normal path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitUtils.exit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
