/*
 * Builds the passenger home screen: a city-specific banner carousel with page-indicator dots, a
 * price hint, counters for two kinds of the user's orders, a tip strip, and entries that open the
 * publish or order-list screens. onViewCreated builds the banner and loads the city config. Each
 * config result replaces the banners, rebuilds the dots and starts a 5-second auto-advance timer,
 * which is cancelled while the user drags and rearmed when the pager goes idle. Bus events are
 * received only between onStart and onStop: a city change with role 0 reloads the config, and tip
 * events update the tip strip. onResume reloads the order counters when logged in and checks
 * whether the passenger side has yet handled the selected city.
 */
package com.evnonix.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.app.BaseInfo;
import com.evnonix.R;
import com.evnonix.TipsController;
import com.evnonix.activity.PublishActivity;
import com.evnonix.activity.UnLogedActivity;
import com.evnonix.page.banner.BannerViewPagerAdapter;
import com.evnonix.callcar.WindType;
import com.evnonix.city.CityChangedEvent;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.view.widget.BannerViewPager;
import com.evnonix.app.AppContainer;
import com.evnonix.order.OrderListActivity;
import com.evnonix.api.CityConfigService;
import com.evnonix.service.PassengerService;
import com.evnonix.utils.ActivityUtils;
import com.evnonix.utils.AppUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomePassengerFragment extends BaseFragment implements View.OnClickListener {

    LinearLayout pointLinear;
    View dealLinear;
    View payLinear;
    TextView comeBtn;
    TextView backBtn;
    TextView dealTv;
    TextView payTv;
    View leftRela;
    View rightRela;
    BannerViewPagerAdapter bannerAdapter;
    View loginRela;
    /**
     * Holds the pending auto-advance timer. bannerJump cancels the old one before storing a new
     * one, so at most one advance is pending at a time.
     */
    private Subscription bannerJumpSubscription;
    TextView tempPriceHintTv;
    RelativeLayout bannerRela;

    /**
     * Stays null until createBanner runs in onViewCreated, which is why onCityChanged checks it
     * before reloading.
     */
    BannerViewPager pager;
    PassengerService passengerService;
    CityConfigService cityConfigService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it already exists when onViewCreated calls getCityConfigFromServer.
        cityConfigService = restAdapter.create(CityConfigService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_* attributes on the layout's root element are
        // ignored, and the view is not attached here.
        View view = inflater.inflate(R.layout.fragment_home_passenger, null);
        loginRela = view.findViewById(R.id.home_passenger_login);
        // initViews has to fill the fields before setListener uses them, and before onViewCreated
        // reaches bannerRela and pointLinear in createBanner.
        initViews(view);
        setListener();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means subscriber methods run only
        // while a view exists, so getView() in onTipEvent is not null.
        bus.register(this);
    }

    @Override
    public void onStop() {
        bus.unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onCityChanged(CityChangedEvent event) {
        // The null checks confirm that createBanner has already run. Role 0 is the same value this
        // fragment puts in its own intents as "role_from" and "role".
        if (bannerAdapter != null && pager != null && cityConfigService != null
                && event.getRole() == 0) {
            getCityConfigFromServer();
        }
    }

    @Subscribe
    public void onTipEvent(final TipsController.PassengerTipEvent tipEvent) {
        // The tip views are looked up again on every event rather than kept in fields.
        TextView tipsTextView = (TextView) getView().findViewById(R.id.tips);
        LinearLayout tip_layout = (LinearLayout) getView().findViewById(R.id.tip_layout);

        // A null tip hides the text and removes the click handler, but tip_layout itself keeps its
        // visibility.
        if(tipEvent.tip == null){
            tip_layout.setOnClickListener(null);
            tipsTextView.setVisibility(View.GONE);
        } else {
            tip_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure to launch the URI, such as no activity handling it, is
                    // swallowed, so the click and action events below are still posted.
                    if (tipEvent.uri != null) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, tipEvent.uri);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                    bus.post(new TipsController.TipClickEvent(tipEvent.tip));
                    // Only tip types 25 and 26 also post a TipActionEvent with 1 and set the read
                    // flag through AppUtils.
                    if (tipEvent.tip.type == 25
                            || tipEvent.tip.type == 26) {
                        bus.post(new TipsController.TipActionEvent(1, tipEvent.tip));
                        AppUtils.setTipRead(true);
                    }
                }
            });
            tipsTextView.setVisibility(View.VISIBLE);
            tipsTextView.setText(tipEvent.tip.title);
            // Types 32 and 33 get the tips_message icon and every other type gets orange_light.
            // setBounds is required because setCompoundDrawables draws with the bounds as given,
            // and these are 40x40 px.
            switch (tipEvent.tip.type) {
                case 32:
                case 33:
                    Drawable drawable = getResources().getDrawable(R.drawable.tips_message);
                    drawable.setBounds(0, 0, 40, 40);
                    tipsTextView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
                    break;
                default:
                    drawable = getResources().getDrawable(R.drawable.orange_light);
                    drawable.setBounds(0, 0, 40, 40);
                    tipsTextView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createBanner must come first, because getCityConfigFromServer uses bannerAdapter and
        // pointLinear right away.
        createBanner(view);
        getCityConfigFromServer();
    }

    private void createBanner(View v) {
        pager = (BannerViewPager) v.findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = bannerRela.getLayoutParams();
        // The banner container is sized to 40% of BaseInfo.height. For example, 1920 gives (int)
        // 768.0 = 768 px.
        layoutParams.height = (int) (BaseInfo.height * 0.4);
        bannerRela.setLayoutParams(layoutParams);
        bannerAdapter = new BannerViewPagerAdapter(getChildFragmentManager());
        pager.setAdapter(bannerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // This fires both for user swipes and for timer advances, so the dots follow every
                // page change.
                setPointPosition(position, bannerAdapter.getCount());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;

                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Dragging cancels the pending advance so the timer does not move the page
                        // under the user's finger. The IDLE case then starts a fresh 5-second
                        // wait.
                        unsubscribeBannerJump();
                        break;

                    case ViewPager.SCROLL_STATE_IDLE:
                        bannerJump(bannerAdapter, pager);
                        break;
                }
            }
        });
    }

    private void getCityConfigFromServer() {
        // Marks the current city as handled on the passenger side. checkCityChanged reads this
        // flag in onResume.
        CitySelectedManager.getInstance().setPassengerHandled(true);
        // Clears the previous city's banners, dots, price hint and timer before the request.
        // Request errors are ignored, so on failure the screen stays cleared rather than showing
        // stale data.
        bannerAdapter.setBanners(null);
        bannerAdapter.notifyDataSetChanged();
        pointLinear.removeAllViews();
        tempPriceHintTv.setText("");
        unsubscribeBannerJump();
        asyncRequest(new BaseActivity.SubscriptionSource() {

            @Override
            public Subscription request() {
                return cityConfigService.getCityConfig(
                        ).observeOn(AndroidSchedulers.mainThread()
                        ).subscribe(new Action1<CityConfigService.CityConfig>() {
                    @Override
                    public void call(CityConfigService.CityConfig cityConfig) {
                        // Passes null to setBanners when the config has no banner section.
                        setBanners(cityConfig.banner == null ? null : cityConfig.banner.passengers);
                        // minPrice is shown as-is, with no formatting.
                        tempPriceHintTv.setText(cityConfig.minPrice);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
            }
        });
    }

    private void setBanners(List<CityConfigService.Banner> list) {
        bannerAdapter.setBanners(list);
        // Dots are built only for two or more banners; with 0 or 1 banner the indicator row is
        // emptied.
        if (bannerAdapter.getCount() > 1) {
            initPoint(bannerAdapter.getCount());
        } else {
            pointLinear.removeAllViews();
        }
        bannerAdapter.notifyDataSetChanged();
        // The timer starts only after the adapter has been notified of the new data.
        bannerJump(bannerAdapter, pager);
    }

    private void bannerJump(final BannerViewPagerAdapter adapter, final BannerViewPager pager) {
        unsubscribeBannerJump();
        // timer emits once, so each call schedules a single advance. The smooth scroll it causes
        // ends in SCROLL_STATE_IDLE, and that state calls bannerJump again, which produces the
        // repeating cycle.
        bannerJumpSubscription = Observable.timer(5, TimeUnit.SECONDS
                ).observeOn(AndroidSchedulers.mainThread()
                ).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (adapter.getCount() > 1) {
                            // Wraps around to the first page. With 3 banners on index 2, (2 + 1) %
                            // 3 = 0.
                            int newIndex = ((pager.getCurrentItem() + 1) % adapter.getCount());
                            // Called before setCurrentItem, so getCurrentItem() still returns the
                            // old index to clear.
                            changePoint(pager.getCurrentItem(), newIndex, adapter.getCount());
                            pager.setCurrentItem(newIndex, true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private void unsubscribeBannerJump() {
        if (bannerJumpSubscription != null && !bannerJumpSubscription.isUnsubscribed()) {
            bannerJumpSubscription.unsubscribe();
        }
    }

    private void setPointPosition(int position, int count) {
        // With no dots, which is the case for one banner or none, there is nothing to update.
        if (pointLinear.getChildCount() != 0) {
            // Fills the dot at position and empties every other one. The null checks tolerate a
            // count larger than the number of dot views.
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    View childAt = pointLinear.getChildAt(position);
                    if (childAt != null) {
                        childAt.setBackgroundResource(R.drawable.banner_point_fill);
                    }
                } else {
                    View childAt = pointLinear.getChildAt(i);
                    if (childAt != null) {
                        childAt.setBackgroundResource(R.drawable.banner_point_empty);
                    }
                }
            }
        }
    }

    private void changePoint(int old, int position, int count) {
        if (pointLinear.getChildCount() != 0) {
            // Only the old and new dots are restyled. If no dots exist yet, the else branch builds
            // all of them, with the first one filled.
            View oldChild = pointLinear.getChildAt(old);
            View newChild = pointLinear.getChildAt(position);
            if (newChild != null && oldChild != null) {
                ImageView oldView = (ImageView) oldChild;
                ImageView newView = (ImageView) newChild;
                newView.setBackgroundResource(R.drawable.banner_point_fill);
                oldView.setBackgroundResource(R.drawable.banner_point_empty);
            }
        } else {
            initPoint(count);
        }
    }

    /**
     * Rebuilds exactly count dot views from scratch, with index 0 filled and the rest empty.
     */
    private void initPoint(int count) {
        pointLinear.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView pointView = new ImageView(getActivity());
            if (i == 0) {
                pointView.setBackgroundResource(R.drawable.banner_point_fill);
            } else {
                pointView.setBackgroundResource(R.drawable.banner_point_empty);
            }
            pointLinear.addView(pointView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the counters refresh when the user returns from other screens.
        obtainData();
        checkCityChanged();
    }

    private void checkCityChanged() {
        // If the passenger side has not handled the current city, CitySelectedManager is asked to
        // announce the change. The flag is set to true again in getCityConfigFromServer.
        if (!CitySelectedManager.getInstance().isPassengerHandled()) {
            CitySelectedManager.getInstance().notifyCityChanged();
        }
    }

    private void obtainData() {
        passengerService = restAdapter.create(PassengerService.class);
        // When logged out, no request is made and the counters keep their previous text.
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            asyncRequest(new BaseActivity.SubscriptionSource() {

                @Override
                public Subscription request() {
                    return passengerService.home().observeOn(AndroidSchedulers.mainThread()
                            ).subscribe(new Action1<PassengerService.HomeResult>() {

                                @Override
                                public void call(PassengerService.HomeResult result) {

                                    // Concatenating with "" turns the number into a CharSequence,
                                    // so setText does not treat an int as a string resource id.
                                    dealTv.setText("" + result.deal);
                                    payTv.setText("" + result.pay);
                                    // Every successful load with a positive pay count shows the
                                    // unfinished-order hint again.
                                    if (result.pay > 0) {
                                        //有未完成的订单弹提醒
                                        AppUtils.showUnfinishedHint();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                }
                            });
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so its callback cannot move the pager after the view is destroyed.
        unsubscribeBannerJump();
        super.onDestroyView();
    }

    private void initViews(View view) {
        comeBtn = (TextView) view.findViewById(R.id.home_passenger_hitch_hike_work);
        backBtn = (TextView) view.findViewById(R.id.home_passenger_hitch_hike_temp);
        dealTv = (TextView) view.findViewById(R.id.home_passenger_need_handle);
        payTv = (TextView) view.findViewById(R.id.home_passenger_unfinished);
        tempPriceHintTv = (TextView) view.findViewById(R.id.home_passenger_hitch_hike_temp_price);
        dealLinear = (LinearLayout) view.findViewById(R.id.unhandled_layout);
        payLinear = (LinearLayout) view.findViewById(R.id.unfinished_layout);
        leftRela = view.findViewById(R.id.home_passenger_left);
        rightRela = view.findViewById(R.id.home_passenger_right);
        bannerRela = (RelativeLayout) view.findViewById(R.id.banner_rela);
        pointLinear = (LinearLayout) view.findViewById(R.id.banner_linear);
    }

    private void setListener() {
        comeBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        dealLinear.setOnClickListener(this);
        payLinear.setOnClickListener(this);
        leftRela.setOnClickListener(this);
        rightRela.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        Intent intent = null;
        switch (vId) {
            case R.id.home_passenger_hitch_hike_work:
            case R.id.home_passenger_left:
                // Does nothing when there is no activity or when ActivityUtils.checkLogin returns
                // false.
                if (getActivity() == null || !ActivityUtils.checkLogin(getActivity())) {
                    return;
                }
                intent = new Intent(getActivity(), PublishActivity.class);
                intent.putExtra("role_from", 0);
                // The two publish entry pairs differ only in wind_type: WORK here and TEMP below.
                intent.putExtra("wind_type", WindType.WORK.value());
                startActivity(intent);
                break;
            case R.id.home_passenger_hitch_hike_temp:
            case R.id.home_passenger_right:
                if (getActivity() == null || !ActivityUtils.checkLogin(getActivity())) {
                    return;
                }
                intent = new Intent(getActivity(), PublishActivity.class);
                intent.putExtra("role_from", 0);
                intent.putExtra("wind_type", WindType.TEMP.value());
                startActivity(intent);
                break;
            case R.id.unfinished_layout:
            case R.id.unhandled_layout:
                if (getActivity() != null) {
                    // Logged-out users go to UnLogedActivity but receive the same extras as the
                    // order list.
                    if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
                        intent = new Intent(getActivity(), OrderListActivity.class);
                    } else {
                        intent = new Intent(getActivity(), UnLogedActivity.class);
                    }
                    // Type 1 is sent for the unhandled layout and type 2 for the unfinished
                    // layout. "title" and "isFrom" carry the same string.
                    if (vId == R.id.unhandled_layout) {
                        intent.putExtra("title", getString(R.string.passenger_wait_for_deal_orders));
                        intent.putExtra("type", 1);
                        intent.putExtra("isFrom", getString(R.string.passenger_wait_for_deal_orders));
                    } else {
                        intent.putExtra("title", getString(R.string.unfinished_orders));
                        intent.putExtra("type", 2);
                        intent.putExtra("isFrom", getString(R.string.unfinished_orders));
                    }
                    intent.putExtra("role", 0);
                    startActivity(intent);
                }
                break;
        }
    }
}
