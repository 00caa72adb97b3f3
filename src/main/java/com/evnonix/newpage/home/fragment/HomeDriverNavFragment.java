/*
 * Drives the driver's home tab: a banner carousel with page dots and timed auto-advance, entry
 * tiles that open wallet, comments, push settings, orders, route and nearby orders and a meet
 * feature, and a tip about real-name auth. onViewCreated binds the views and fills the banner from
 * the cached city config, then from the server, and fetches it again when the city changes. Each
 * onResume reloads the badge counts and balance from the home service and refreshes the push icon,
 * the auth tip, the rating and the meet animation. The banner list, adapter and timer subscription
 * are shared by the dot and auto-advance methods.
 */
package com.evnonix.newpage.home.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.cash.activity.UserWalletActivity;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.newpage.fate.activity.FateCardStackActivity;
import com.evnonix.newpage.home.cache.HomeBalanceCache;
import com.evnonix.newpage.home.model.HomeResult;
import com.evnonix.newpage.home.service.HomeService;
import com.evnonix.newpage.login.activity.RealNameAuthActivity;
import com.evnonix.newpage.mine.activity.UserCommentsActivity;
import com.evnonix.newpage.navigation.fragment.AbsNavigationFragment;
import com.evnonix.newpage.order.activity.MyOrderActivity;
import com.evnonix.newpage.order.activity.NearbyOrderActivity;
import com.evnonix.newpage.order.activity.RouteOrderActivity;
import com.evnonix.newpage.setting.activity.PushSettingActivity;
import com.evnonix.page.banner.BannerViewPagerAdapter;
import com.evnonix.view.widget.BannerViewPager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeDriverNavFragment extends AbsNavigationFragment {

    /**
     * One-shot 5 second timer created by bannerJump. It is replaced on every restart and
     * unsubscribed when a drag starts and in onDestroyView.
     */
    private Subscription bannerJumpSubscription;
    private BannerViewPagerAdapter mBannerViewPagerAdapter;
    /**
     * The last banner list received, from the cache or from the server; it is pushed into the
     * adapter whenever one is set.
     */
    private List<CityConfigService.Banner> banners;
    /**
     * Balance as received from the home data, before it is divided by 100 for display. A value of
     * 0 means not loaded yet, which makes loadBalanceAndRate fall back to the cache.
     */
    private double balance;
    public String TAG = "HomeDriverNavFragment";
    /**
     * The left compound drawable of mFate, captured in onViewCreated. It is started in onResume
     * only when social is open and stopped in onPause.
     */
    private AnimationDrawable anim;

    @InjectView(R.id.vp_home_driver_banner)
    BannerViewPager mBannerViewPager;

    @InjectView(R.id.ll_home_driver_point_container)
    LinearLayout mLinearLayoutPointContainer;

    @InjectView(R.id.rl_home_driver_banner)
    RelativeLayout mRelativeLayoutBanner;

    @InjectView(R.id.ll_home_driver_yue)
    LinearLayout mLinearLayoutYue;

    @InjectView(R.id.ll_home_driver_hpl)
    LinearLayout mLinearLayoutHpl;

    @InjectView(R.id.ll_home_driver_push)
    LinearLayout mLinearLayoutPush;

    @InjectView(R.id.tv_home_driver_yue)
    TextView mTextViewYue;

    @InjectView(R.id.tv_home_driver_hpl)
    TextView mTextViewHpl;

    @InjectView(R.id.img_home_driver_push)
    ImageView mImageViewPush;

    @InjectView(R.id.tv_home_driver_push)
    TextView mTextViewDriverPush;

    @InjectView(R.id.tv_home_driver_tips)
    TextView mTextViewTips;

    @InjectView(R.id.tv_home_driver_order_num)
    TextView mTextViewOrderNum;

    @InjectView(R.id.tv_home_driver_gowork_num)
    TextView mTextViewGoWorkNum;

    @InjectView(R.id.tv_home_driver_offwork_num)
    TextView mTextViewOffWorkNum;

    @InjectView(R.id.tv_home_driver_nearby_num)
    TextView mTextViewNearbyNum;

    @InjectView(R.id.tv_home_driver_gonow_num)
    TextView mTextViewGoNowNum;

    @InjectView(R.id.ll_home_driver_order)
    LinearLayout mLinearLayoutOrder;

    @InjectView(R.id.ll_home_driver_gowork)
    LinearLayout mLinearLayoutGoWork;

    @InjectView(R.id.ll_home_driver_offwork)
    LinearLayout mLinearLayoutOffWork;

    @InjectView(R.id.ll_home_driver_nearby)
    LinearLayout mLinearLayoutNearby;

    @InjectView(R.id.ll_home_driver_gonow)
    LinearLayout mLinearLayoutGoNow;

    @InjectView(R.id.v_home_driver_gap_line)
    View mViewGapLine;

    @InjectView(R.id.btn_fate)
    Button mFate;

    @InjectView(R.id.layout_fate)
    RelativeLayout mLayoutFate;

    /**
     * Created on the first loadRedPoint and reused by later calls.
     */
    HomeService homeService;

    /**
     * Fetches the city config again so the banners follow the selected city. It is registered in
     * onViewCreated and removed in onDestroyView, so it stops firing once the view is gone.
     */
    private CityManager.CityChangedListener mCityChangedListener = new CityManager.CityChangedListener() {

        @Override
        public void onCityChanged() {
            requestBannerFromServer();
        }
    };

    /**
     * A single click handler shared by all entries, which tells them apart by view id. Each branch
     * that opens a page checks isLogined first and does nothing when it returns false.
     */
    private class HomeDriverNavListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.ll_home_driver_yue:
                    jumpToWallet();
                    break;

                case R.id.ll_home_driver_hpl:
                    jumpToComment();
                    break;

                case R.id.ll_home_driver_push:
                    jumpToPushSetting();
                    break;

                case R.id.ll_home_driver_order:
                    if (isLogined()) {
                        MyOrderActivity.launch(getActivity());
                    }

                    break;

                case R.id.ll_home_driver_gowork:
                    if (isLogined()) {
                        RouteOrderActivity.launchForOnWork(getActivity());
                    }
                    break;

                case R.id.ll_home_driver_offwork:
                    if (isLogined()) {
                        RouteOrderActivity.launchForOffWork(getActivity());
                    }
                    break;

                case R.id.ll_home_driver_nearby:
                    if (isLogined()) {
                        NearbyOrderActivity.launch(getActivity());
                    }
                    break;
                // The container and the button inside it share one action: report a meet event
                // tagged with the driver role, then open the card stack as a driver.
                case R.id.layout_fate:
                case R.id.btn_fate:
                    if (isLogined()) {
                        EventReportFacade.collectEvent(new Event("homepage_meet").addParam("type", Role.DRIVER.value()));
                        FateCardStackActivity.launch(getActivity(), Role.DRIVER);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_driver_nav, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, since handleBanner, registerClickListener and the anim lookup
        // below all read injected fields.
        ButterKnife.inject(this, view);

        handleBanner();
        registerClickListener();

        CityManager.getInstance().addCityChangedListener(mCityChangedListener);

        if (AppProxy.getInstance().getAppConfig().animEnable()) {
            appearWithAnimation();
        }
        // Index 0 of getCompoundDrawables is the left drawable. The layout must put an
        // animation-list there, or this cast fails.
        anim = (AnimationDrawable) mFate.getCompoundDrawables()[0];
    }

    @Override
    public void onDestroyView() {
        // The subscription exists by now, because handleBanner reaches bannerJump through
        // setBannerAdapter during onViewCreated.
        bannerJumpSubscription.unsubscribe();
        CityManager.getInstance().removeCityChangedListener(mCityChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(AccountHelper.getInstance().isSocialOpen()){
            mLayoutFate.setVisibility(View.VISIBLE);
        }else{
            mLayoutFate.setVisibility(View.GONE);
        }
        doOnResume();
        // Both visibility and animation follow the social switch on each resume, so changing the
        // switch elsewhere shows or hides the meet entry on return.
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
        // This tab's position, as reported to the navigation base class.
        return 0;
    }

    private void handleBanner(){
        // The height is 40 percent of BaseInfo.width, so 1080 gives 432, which keeps the banner's
        // aspect ratio fixed across screen widths.
        ViewGroup.LayoutParams params = mRelativeLayoutBanner.getLayoutParams();
        params.height = (int) (BaseInfo.width * 0.4);
        mRelativeLayoutBanner.setLayoutParams(params);

        CityConfigService.CityConfig cityConfig = HomeBalanceCache.loadCachedCityConfig();
        // No adapter exists yet, so setBanners only stores the cached list. setBannerAdapter right
        // after hands the list to the adapter and builds the dots.
        setBanners(cityConfig.banner.drivers);

        setBannerAdapter(new BannerViewPagerAdapter(getChildFragmentManager()));

        // When the server copy arrives it replaces the cached banners; on error the cached ones
        // stay.
        requestBannerFromServer();
    }

    /**
     * loadRedPoint is asynchronous, so loadBalanceAndRate first shows the stored or cached balance
     * and the response overwrites it later.
     */
    private void doOnResume() {
        loadRedPoint();
        checkPushIcon();
        checkTips();
        loadBalanceAndRate();
    }


    @Override
    public void appearWithAnimation() {
        super.appearWithAnimation();
        // The delays step by 80, from 10 to 250, so the four tiles enter one after another.
        animMove(mLinearLayoutOrder, 10L);
        animMove(mLinearLayoutGoWork, 90L);
        animMove(mLinearLayoutOffWork, 170L);
        animMove(mLinearLayoutNearby, 250L);
    }

    private void loadBalanceAndRate() {
        // The value from this fragment's lifetime is kept; only an unset 0 reloads the cached
        // balance.
        if (balance == 0)
        {
            balance = HomeBalanceCache.loadBalance();
        }

        notifyBalance();

        String goodRate = AccountHelper.getInstance().getGoodRate();
        // As with the balance unit, the last character of the rate string is drawn smaller.
        mTextViewHpl.setText(transformSpannable(goodRate));
    }

    private void jumpToWallet() {
        if (isLogined()) {
            UserWalletActivity.launch(getActivity());
        }
    }

    private void jumpToComment() {
        if (isLogined()) {
            UserCommentsActivity.launch(getActivity(), 0L);
        }
    }

    private void jumpToPushSetting() {
        if (isLogined()) {
            PushSettingActivity.launchPushSettingPage(getActivity());
        }
    }

    private void loadRedPoint() {
        if (homeService == null) {
            homeService = AppProxy.getInstance().getApiRestAdapter().create(HomeService.class);
        }
        // On success the order tile gets a numeric badge, the two route tiles get plain dots, and
        // the balance is stored, cached for the next start and redrawn. Errors leave the current
        // state unchanged.
        addSubscription(homeService.obtainHomeData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeResult>() {
                    @Override
                    public void call(HomeResult homeResult) {
                        showTextNum(mTextViewOrderNum, homeResult.driver_list);
                        showTextPoint(mTextViewGoWorkNum, homeResult.driver_up_list);
                        showTextPoint(mTextViewOffWorkNum, homeResult.driver_down_list);
                        balance = homeResult.balance;
                        HomeBalanceCache.cacheBalance(balance);
                        notifyBalance();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }

    /**
     * A count of 0 hides the badge and 1 to 10 show the number on the small red background. Any
     * other value, for example 11, shows "10+" on the larger background.
     */
    private void showTextNum(TextView textView, int num) {
        if (num == 0) {
            textView.setVisibility(View.GONE);
        } else if (num > 0 && num <= 10) {
            textView.setText(String.valueOf(num));
            textView.setBackgroundResource(R.drawable.entrance_red_bg);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("10+");
            textView.setBackgroundResource(R.drawable.large_red_bg);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any positive count shows the dot; 0 or less hides it.
     */
    private void showTextPoint(TextView textView, int num) {
        if (num > 0) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    // Shrinks the last character (the unit) of the text.
    private SpannableString transformSpannable(String originString) {
        SpannableString spannableString;
        // Null and empty input both give an empty span. Otherwise the last character is set to 11
        // with dip true, meaning 11dp whatever the surrounding text size; for "123元" only the "元"
        // shrinks.
        if (!TextUtils.isEmpty(originString)) {
            spannableString = new SpannableString(originString);
            spannableString.setSpan(new AbsoluteSizeSpan(11, true), originString.length() - 1, originString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString("");
        }

        return spannableString;
    }

    private void checkPushIcon() {
        // The icon and the label both read isPushOpen, so they always switch together between
        // their on and off forms.
        mImageViewPush.setImageResource(AccountHelper.getInstance().isPushOpen() ? R.drawable.push_icon_on : R.drawable.push_icon_off);
        mTextViewDriverPush.setText(AccountHelper.getInstance().isPushOpen() ? "提醒开启" : "提醒关闭");
    }


    private void registerClickListener() {
        // One listener instance serves every entry, telling them apart by view id.
        HomeDriverNavListener homeDriverNavListener = new HomeDriverNavListener();
        mLinearLayoutYue.setOnClickListener(homeDriverNavListener);
        mLinearLayoutHpl.setOnClickListener(homeDriverNavListener);
        mLinearLayoutPush.setOnClickListener(homeDriverNavListener);
        mLinearLayoutOrder.setOnClickListener(homeDriverNavListener);
        mLinearLayoutGoWork.setOnClickListener(homeDriverNavListener);
        mLinearLayoutOffWork.setOnClickListener(homeDriverNavListener);
        mLinearLayoutNearby.setOnClickListener(homeDriverNavListener);
        mLinearLayoutGoNow.setOnClickListener(homeDriverNavListener);
        mFate.setOnClickListener(homeDriverNavListener);
        mLayoutFate.setOnClickListener(homeDriverNavListener);
    }

    private void notifyBalance() {
        // Divides by 100 and truncates toward zero, so 12345 becomes "123元" and 99 becomes "0元";
        // transformSpannable then shrinks the trailing unit.
        String yue = String.format("%d", (int) (balance / 100d)) + "元";
        mTextViewYue.setText(transformSpannable(yue));
    }


    /**
     * Exactly one of the gap line and the tip is visible. Null or empty text shows the line; any
     * other text shows the tip with that text.
     */
    private void showTips(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            mViewGapLine.setVisibility(View.VISIBLE);
            mTextViewTips.setVisibility(View.GONE);
        } else {
            mViewGapLine.setVisibility(View.GONE);
            mTextViewTips.setVisibility(View.VISIBLE);
            mTextViewTips.setText(content);
        }
    }

    /**
     * An empty listener replaces the auth one, so once the state no longer needs auth, tapping the
     * tip stops opening RealNameAuthActivity.
     */
    private void targetToAuth(boolean isTarget) {
        if (isTarget) {
            mTextViewTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RealNameAuthActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            mTextViewTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private void checkTips() {
        NewAccount account = AccountManager.getInstance().getAccount();
        if (account != null) {
            // States 0, 1 and 3 each show their own message and make the tip open
            // RealNameAuthActivity. Any other state, such as 2, hides the tip and shows the gap
            // line.
            switch (account.user.auth.state) {
                case 0: {
                    showTips("尚未进行实名认证，暂不能接单");
                    targetToAuth(true);
                }
                break;
                case 1: {
                    showTips("实名认证审核中，暂不能接单");
                    targetToAuth(true);
                }
                break;
                case 3: {
                    showTips("实名认证未通过，暂不能接单");
                    targetToAuth(true);
                }
                break;

                default:
                    showTips(null);
                    targetToAuth(false);
                    break;

            }
        } else {
            // With no account the tip is hidden, as in the default case.
            showTips(null);
            targetToAuth(false);
        }

    }


    /**
     * Setting the adapter at once attaches it to the pager, builds the dots and starts
     * auto-advance through produceBannerArguments.
     */
    public void setBannerAdapter(BannerViewPagerAdapter bannerViewPagerAdapter) {
        mBannerViewPagerAdapter = bannerViewPagerAdapter;
        produceBannerArguments();
    }

    /**
     * Dots are rebuilt only when there is more than one page, with the current page's dot filled.
     * With 0 or 1 page, the dots are removed.
     */
    public void setBanners(List<CityConfigService.Banner> banners) {
        this.banners = banners;
        // Before setBannerAdapter runs, the list is only stored; produceBannerArguments hands it
        // to the adapter later.
        if (mBannerViewPagerAdapter != null) {
            mBannerViewPagerAdapter.setBanners(this.banners);
            if (mBannerViewPagerAdapter.getCount() > 1) {
                initPoint(mBannerViewPagerAdapter.getCount());
                // initPoint fills dot 0, so the current pager item is marked again afterwards; for
                // example, a refresh while on page 2 of 3 keeps dot 2 filled.
                setPointPosition(mBannerViewPager.getCurrentItem(), mBannerViewPagerAdapter.getCount());
            } else {
                mLinearLayoutPointContainer.removeAllViews();
            }
        }
    }

    private void requestBannerFromServer() {
        // A new service proxy is created for each request. The response updates the banners first,
        // then caches the config for the next start.
        addSubscription(AppProxy.getInstance().getApiRestAdapter().create(CityConfigService.class).getCityConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CityConfigService.CityConfig>() {
                               @Override
                               public void call(CityConfigService.CityConfig config) {
                                   setBanners(config.banner.drivers);
                                   HomeBalanceCache.cacheCityConfig(config);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        }));
    }

    private void produceBannerArguments() {
        // Banners are set before setAdapter so the pager sees the final page count when the
        // adapter is attached.
        mBannerViewPagerAdapter.setBanners(banners);
        mBannerViewPager.setAdapter(mBannerViewPagerAdapter);
        if (mBannerViewPagerAdapter.getCount() > 1) {
            // Passing the current item as both the old and new position only marks that dot. On
            // the first call the container is empty, so changePoint builds the dots instead.
            changePoint(mBannerViewPager.getCurrentItem(), mBannerViewPager.getCurrentItem(), mBannerViewPagerAdapter.getCount());
        }
        bannerJump(mBannerViewPagerAdapter, mBannerViewPager);
        mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with both swipes and auto-advance.
                setPointPosition(position, mBannerViewPagerAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Reaching idle after any scroll, including the auto-advance's own smooth
                    // scroll, starts a new 5 second timer; this is what makes auto-advance repeat.
                    case ViewPager.SCROLL_STATE_IDLE:
                        bannerJumpSubscription.unsubscribe();
                        bannerJump(mBannerViewPagerAdapter, mBannerViewPager);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // While the user drags, the pending advance is cancelled so it cannot move
                        // the page in the middle of the gesture.
                        bannerJumpSubscription.unsubscribe();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setPointPosition(int selectedPosition, int count) {
        // With no dots built (0 or 1 page) nothing is marked. getChildAt returns null past the
        // last dot, hence the null checks.
        if (mLinearLayoutPointContainer.getChildCount() != 0) {
            for (int i = 0; i < count; i++) {
                if (i == selectedPosition) {
                    View currentView = mLinearLayoutPointContainer.getChildAt(selectedPosition);
                    if (currentView != null) {
                        currentView.setBackgroundResource(R.drawable.banner_point_fill);
                    }
                } else {
                    View notSelectedView = mLinearLayoutPointContainer.getChildAt(i);
                    if (notSelectedView != null) {
                        notSelectedView.setBackgroundResource(R.drawable.banner_point_empty);
                    }
                }
            }
        }
    }

    private void initPoint(int viewCount) {
        // Old dots are removed first, so a refresh with a different count, such as 4 pages after
        // 3, ends with exactly viewCount dots.
        mLinearLayoutPointContainer.removeAllViews();
        for (int i = 0; i < viewCount; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.banner_point_fill);
            } else {
                imageView.setBackgroundResource(R.drawable.banner_point_empty);
            }
            mLinearLayoutPointContainer.addView(imageView);
        }
        mLinearLayoutPointContainer.invalidate();
    }

    private void changePoint(int lastSelectedPosition, int selectedPosition, int count) {
        // An empty container means the dots were never built, so they are built with the first dot
        // filled instead of moving the selection.
        if (mLinearLayoutPointContainer.getChildCount() != 0) {
            View selectView = mLinearLayoutPointContainer.getChildAt(lastSelectedPosition);
            View nextSelectView = mLinearLayoutPointContainer.getChildAt(selectedPosition);
            if (nextSelectView != null && selectView != null) {
                ImageView imageView = (ImageView) nextSelectView;
                ImageView lastSelectImageView = (ImageView) selectView;
                imageView.setBackgroundResource(R.drawable.banner_point_fill);
                lastSelectImageView.setBackgroundResource(R.drawable.banner_point_empty);
            }
        } else {
            initPoint(count);
        }
    }

    // Advances the banner to the next page after a 5 second delay.
    private void bannerJump(final BannerViewPagerAdapter bannerViewPagerAdapter, final BannerViewPager bannerViewPager) {
        bannerJumpSubscription = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                               @Override
                               public void call(Long aLong) {
                                   // With 0 or 1 page nothing happens, and since no scroll
                                   // follows, no new timer starts until a scroll reaches idle
                                   // again.
                                   if (bannerViewPagerAdapter.getCount() > 1) {
                                       int currentPosition = bannerViewPager.getCurrentItem();
                                       // Wraps around to the first page; with 3 pages, position 2
                                       // goes to 0.
                                       int nextPosition = (currentPosition + 1) % bannerViewPagerAdapter.getCount();
                                       changePoint(currentPosition, nextPosition, bannerViewPagerAdapter.getCount());
                                       // The smooth scroll ends in SCROLL_STATE_IDLE, which the
                                       // page listener uses to schedule the next advance.
                                       bannerViewPager.setCurrentItem(nextPosition, true);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the meet animation while the fragment is paused; onResume restarts it only if
        // social is open.
        anim.stop();
    }
}
