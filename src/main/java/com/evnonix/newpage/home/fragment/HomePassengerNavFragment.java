/*
 * Drives the passenger home tab, which has four parts: a banner carousel with indicator dots that
 * advances itself, four entry tiles that open booking, order and contact screens, a badge with the
 * passenger's order count, and an animated button for the fate section. After the layout is bound,
 * banners are shown first from the cached city config and then replaced by a server fetch, whose
 * result is cached again. A city change repeats that fetch. The banner methods share the fields
 * banners, mBannerViewPagerAdapter and bannerJumpSubscription. onResume refreshes the badge and
 * the fate section each time the tab returns.
 */
package com.evnonix.newpage.home.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.CityConfigService;
import com.evnonix.app.AppProxy;
import com.evnonix.app.BaseInfo;
import com.evnonix.log.Event;
import com.evnonix.log.EventReportFacade;
import com.evnonix.model.Role;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.booking.activity.PassengerOrderActivity;
import com.evnonix.newpage.booking.model.WindType;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.newpage.fate.activity.FateCardStackActivity;
import com.evnonix.newpage.home.cache.HomeBalanceCache;
import com.evnonix.newpage.home.model.HomeResult;
import com.evnonix.newpage.home.service.HomeService;
import com.evnonix.newpage.im.activity.DriverFriendsActivity;
import com.evnonix.newpage.navigation.fragment.AbsNavigationFragment;
import com.evnonix.newpage.order.activity.TripOrderActivity;
import com.evnonix.page.banner.BannerViewPagerAdapter;
import com.evnonix.view.widget.BannerViewPager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomePassengerNavFragment extends AbsNavigationFragment {

    @InjectView(R.id.vp_home_passenger_banner)
    BannerViewPager mBannerViewPager;
    @InjectView(R.id.ll_home_passenger_point_container)
    LinearLayout mLinearLayoutPointContainer;
    @InjectView(R.id.rl_home_passenger_banner)
    RelativeLayout mRelativeLayoutBanner;

    @InjectView(R.id.ll_home_passenger_order)
    LinearLayout mLinearLayoutOrder;
    @InjectView(R.id.ll_home_passenger_work)
    LinearLayout mLinearLayoutWork;
    @InjectView(R.id.ll_home_passenger_temp)
    LinearLayout mLinearLayoutTemp;
    @InjectView(R.id.ll_home_passenger_appoint)
    LinearLayout mLinearLayoutAppoint;
    @InjectView(R.id.tv_home_passenger_order_num)
    TextView mTextViewOrderNum;
    @InjectView(R.id.btn_fate)
    Button mFate;
    @InjectView(R.id.layout_fate)
    RelativeLayout mLayoutFate;
    /**
     * The frame animation on the left of mFate. It is read in onViewCreated, so onResume and
     * onPause can rely on it being set.
     */
    private AnimationDrawable anim;

    /**
     * The pending one-shot timer for the next automatic banner step. Each bannerJump call replaces
     * it.
     */
    private Subscription bannerJumpSubscription;

    private BannerViewPagerAdapter mBannerViewPagerAdapter;

    /**
     * The latest banner list. It can be set before the adapter exists, and in that case
     * produceBannerArguments hands it over later.
     */
    private List<CityConfigService.Banner> banners;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_passenger_nav, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this, view);

        handleBanner();

        registerClickListener();

        CityManager.getInstance().addCityChangedListener(mCityChangedListener);

        // The entrance animation plays only when the app config enables animations.
        if (AppProxy.getInstance().getAppConfig().animEnable()) {
            appearWithAnimation();
        }

        // Index 0 of getCompoundDrawables is the left drawable. The cast assumes mFate has an
        // animation drawable there.
        anim= (AnimationDrawable)mFate.getCompoundDrawables()[0];

    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrderNum();

        // The fate section is rechecked on every resume, so a change made elsewhere shows up when
        // the tab returns.
        if(AccountHelper.getInstance().isSocialOpen()){
            mLayoutFate.setVisibility(View.VISIBLE);
            anim.start();
        }else{
            mLayoutFate.setVisibility(View.GONE);
            anim.stop();
        }
    }

    @Override
    public int indexInNavigation() {
        return 0;
    }

    /**
     * Sizes the banner area to 40% of BaseInfo.width, so a width of 1080 gives 432. setBanners
     * runs before setBannerAdapter so that the banners field is already filled when
     * produceBannerArguments passes it to the new adapter. The server request comes last so that
     * its reply takes the adapter path of setBanners.
     */
    private void handleBanner() {
        ViewGroup.LayoutParams params = mRelativeLayoutBanner.getLayoutParams();
        int height = (int)(BaseInfo.width * 0.4);
        params.height = height;

        mRelativeLayoutBanner.setLayoutParams(params);

        CityConfigService.CityConfig cachedConfig = HomeBalanceCache.loadCachedCityConfig();

        setBanners(cachedConfig.banner.passengers);

        setBannerAdapter(new BannerViewPagerAdapter(getChildFragmentManager()));

        requestBannerFromServer();
    }

    /**
     * Observable.timer emits once, so this schedules a single step. The step wraps with modulo:
     * with 3 banners and current item 2, index is (2 + 1) % 3 = 0. The smooth scroll ends in
     * SCROLL_STATE_IDLE, and that handler starts a fresh timer, which keeps the carousel moving.
     * With one banner or none, nothing happens.
     */
    private void bannerJump(final BannerViewPagerAdapter adapter, final BannerViewPager bannerViewPager) {
        bannerJumpSubscription = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (adapter.getCount() > 1) {
                    int index = (bannerViewPager.getCurrentItem() + 1) % adapter.getCount();
                    changePoint(bannerViewPager.getCurrentItem(), index, adapter.getCount());
                    bannerViewPager.setCurrentItem(index, true);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Moves the filled dot from currentItem to index. If no dots exist yet, it builds count of
     * them instead, with the first one filled. Children out of range come back null and are
     * skipped.
     */
    private void changePoint(int currentItem, int index, int count) {
        if (mLinearLayoutPointContainer.getChildCount() != 0) {
            View currentPoint = mLinearLayoutPointContainer.getChildAt(currentItem);
            View nextPoint = mLinearLayoutPointContainer.getChildAt(index);
            if (nextPoint != null && currentPoint != null) {
                ((ImageView) nextPoint).setBackgroundResource(R.drawable.banner_point_fill);
                ((ImageView) currentPoint).setBackgroundResource(R.drawable.banner_point_empty);
            }
        } else {
            initPoint(count);
        }
    }

    /**
     * One listener instance serves all six views and tells them apart by id.
     */
    private void registerClickListener() {
        HomePassengerNavListener navListener = new HomePassengerNavListener();

        mLinearLayoutOrder.setOnClickListener(navListener);
        mLinearLayoutWork.setOnClickListener(navListener);
        mLinearLayoutTemp.setOnClickListener(navListener);
        mLinearLayoutAppoint.setOnClickListener(navListener);

        mFate.setOnClickListener(navListener);
        mLayoutFate.setOnClickListener(navListener);
    }

    /**
     * The service is created on first use and then reused. Only a logged-in account requests data.
     * A positive passenger_list is shown as text, so 3 shows "3". A zero count, a failed request
     * or no login all hide the badge.
     */
    private void loadOrderNum() {
        if (homeService == null) {
            homeService = AppProxy.getInstance().getApiRestAdapter().create(HomeService.class);
        }

        if (AccountManager.getInstance().isAccountLogin()) {
            addSubscription(homeService.obtainHomeData().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<HomeResult>() {
                        @Override
                        public void call(HomeResult homeResult) {
                            if (homeResult.passenger_list > 0) {
                                mTextViewOrderNum.setVisibility(View.VISIBLE);
                                mTextViewOrderNum.setText(homeResult.passenger_list + "");
                            } else {
                                hideOrderNum();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideOrderNum();
                        }
                    }));
        } else {
            hideOrderNum();
        }

    }

    private void hideOrderNum() {
        mTextViewOrderNum.setVisibility(View.GONE);
    }

    HomeService homeService;

    public void setBannerAdapter(BannerViewPagerAdapter adapter) {
        this.mBannerViewPagerAdapter = adapter;
        produceBannerArguments();
    }

    /**
     * Gives the adapter the current list and attaches it. It draws the dots only when there is
     * more than one page, then starts the first timer.
     */
    private void produceBannerArguments() {
        mBannerViewPagerAdapter.setBanners(banners);
        mBannerViewPager.setAdapter(mBannerViewPagerAdapter);

        if (mBannerViewPagerAdapter.getCount() > 1) {
            changePoint(mBannerViewPager.getCurrentItem(), mBannerViewPager.getCurrentItem(), mBannerViewPagerAdapter.getCount());
        }

        bannerJump(mBannerViewPagerAdapter, mBannerViewPager);

        mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging cancels the pending step so the timer never scrolls while the user is
                // swiping. Reaching idle, after a drag or after an automatic scroll, restarts the
                // five-second wait.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING: {
                        bannerJumpSubscription.unsubscribe();
                    }
                    break;
                    case ViewPager.SCROLL_STATE_IDLE: {
                        bannerJumpSubscription.unsubscribe();
                        bannerJump(mBannerViewPagerAdapter, mBannerViewPager);
                    }
                    break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in line with the page, whether it changed by swipe or by timer.
                setPointPosition(position, mBannerViewPagerAdapter.getCount());
            }
        });
    }

    /**
     * Rebuilds the dots from scratch, one per page with only the first filled, so repeated calls
     * leave no stale dots.
     */
    private void initPoint(int count) {
        mLinearLayoutPointContainer.removeAllViews();

        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getActivity());
            if (i == 0) {
                view.setBackgroundResource(R.drawable.banner_point_fill);
            } else {
                view.setBackgroundResource(R.drawable.banner_point_empty);
            }
            mLinearLayoutPointContainer.addView(view);
        }

        mLinearLayoutPointContainer.invalidate();
    }

    /**
     * Fills the dot at position and empties all the others. Nothing changes while no dots exist,
     * and missing children are skipped.
     */
    private void setPointPosition(int position, int count) {
        if (mLinearLayoutPointContainer.getChildCount() != 0) {
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    View view = mLinearLayoutPointContainer.getChildAt(position);
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.banner_point_fill);
                    }
                } else {
                    View view = mLinearLayoutPointContainer.getChildAt(i);
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.banner_point_empty);
                    }
                }
            }
        }
    }

    /**
     * Refetches banners for the newly chosen city. It is removed again in onDestroyView.
     */
    private CityManager.CityChangedListener mCityChangedListener = new CityManager.CityChangedListener() {
        @Override
        public void onCityChanged() {
            requestBannerFromServer();
        }
    };

    /**
     * Errors are ignored, so the banners already shown stay in place. On success the list is
     * applied first, and then the whole config is cached for handleBanner to read on the next
     * start.
     */
    private void requestBannerFromServer() {
        addSubscription(AppProxy.getInstance().getApiRestAdapter().create(CityConfigService.class)
                .getCityConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CityConfigService.CityConfig>() {
                    @Override
                    public void call(CityConfigService.CityConfig cityConfig) {
                        setBanners(cityConfig.banner.passengers);
                        HomeBalanceCache.cacheCityConfig(cityConfig);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    /**
     * Before the adapter exists, this only stores the list. Once it exists, the adapter is updated
     * as well. The dots are redrawn for more than one banner and cleared for one or none.
     */
    public void setBanners(List<CityConfigService.Banner> banners) {
        this.banners = banners;
        if (mBannerViewPagerAdapter != null) {
            mBannerViewPagerAdapter.setBanners(banners);
            if (mBannerViewPagerAdapter.getCount() > 1) {
                initPoint(mBannerViewPagerAdapter.getCount());
                setPointPosition(mBannerViewPager.getCurrentItem(), mBannerViewPagerAdapter.getCount());
            } else {
                mLinearLayoutPointContainer.removeAllViews();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the pending timer and the city listener before the views go away, so neither one
        // acts on this view afterwards.
        bannerJumpSubscription.unsubscribe();
        CityManager.getInstance().removeCityChangedListener(mCityChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped here. onResume restarts it only while the fate section is shown.
        anim.stop();
    }

    private class HomePassengerNavListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.ll_home_passenger_order:
                    // 显示订单
                    if (isLogined()) {
                        TripOrderActivity.launch(getActivity());
                    }
                    break;
                // Unlike the order and appointment entries, the two booking entries open without a
                // login check. They pass WORK or TEMP as the booking kind.
                case R.id.ll_home_passenger_work:
                    // 上下班预约
                    PassengerOrderActivity.launch(getActivity(), WindType.WORK, null);
                    break;
                case R.id.ll_home_passenger_temp:
                    // 实时用车
                    PassengerOrderActivity.launch(getActivity(), WindType.TEMP, null);
                    break;
                case R.id.ll_home_passenger_appoint:
                    // 约他出去
                    if (isLogined()) {
                        DriverFriendsActivity.launch(getActivity());
                    }
                    break;

                // The fate area and its button share this case. It requires a login, and it
                // reports a homepage_meet event tagged with the passenger role before the screen
                // opens.
                case R.id.layout_fate:
                case R.id.btn_fate:
                    if (isLogined()) {
                        EventReportFacade.collectEvent(new Event("homepage_meet").addParam("type", Role.PASSENGER.value()));
                        FateCardStackActivity.launch(getActivity(), Role.PASSENGER);
                    }
                    break;
            }
        }
    }

    @Override
    public void appearWithAnimation() {
        super.appearWithAnimation();
        // Staggers the four tiles in order with values 10, 90, 170 and 250, which are 80 apart.
        // This runs after the base class's own animation.
        animMove(mLinearLayoutOrder, 10);
        animMove(mLinearLayoutWork, 90);
        animMove(mLinearLayoutTemp, 170);
        animMove(mLinearLayoutAppoint, 250);
    }
}
