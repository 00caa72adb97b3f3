package com.evnonix.newpage.navigation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.R;
import com.evnonix.carlife.home.utils.CarlifeEntryLoader;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.community.fragment.DiscoveryFragment;
import com.evnonix.newpage.community.utils.HeartBeatManager;
import com.evnonix.newpage.home.fragment.HomeNavFragment;
import com.evnonix.newpage.im.IMManager;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.newpage.mine.fragment.MineFragment;
import com.evnonix.newpage.navigation.UpdateHandler;
import com.evnonix.newpage.navigation.fragment.AbsNavigationFragment;
import com.evnonix.newpage.navigation.model.NavItemBean;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.view.widget.JazzyNavGroup;
import com.evnonix.view.widget.JazzyViewPager;
import com.evnonix.wxapi.share.record.RecordHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's hub: a pager of the tab fragments under a bar of nav items. Each tab sits at the nav
 * index it reports through indexInNavigation(): home 0, discovery 1, mine 3. No tab claims index
 * 2, so that item is kept (the indexes stay valid) but hidden, and the pager holds three pages.
 */
public class NavigationActivity extends BaseActivity {

    private static final int NAV_ITEM_COUNT = 4;

    private final AbsNavigationFragment[] mTabs = {
            HomeNavFragment.newInstance(), DiscoveryFragment.newInstance(), MineFragment.newInstance()};

    private final UpdateHandler mUpdateHandler = new UpdateHandler();

    private JazzyNavGroup mJazzyNavGroup;
    private JazzyViewPager mViewPager;

    public JazzyNavGroup getJazzyNavGroup() {
        return mJazzyNavGroup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // The hub is the bottom of the task; swiping it away would leave the app.
        setSwipeBackEnable(false);

        mJazzyNavGroup = (JazzyNavGroup) findViewById(R.id.jng_navigation);
        mViewPager = (JazzyViewPager) findViewById(R.id.vp_navigation);

        initNavGroup();
        initPager();
        mJazzyNavGroup.setCheckedIndex(0);

        mUpdateHandler.onCreate(this);

        // As the old home screen did: chat connects for a saved login, and failed share records
        // are sent again.
        if (AccountManager.getInstance().isAccountLogin()) {
            IMManager.getInstance().login(getApplicationContext(), AccountManager.getInstance().getAccount());
        }
        RecordHelper.helper().checkFailed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUpdateHandler.onResume(this);

        if (AccountManager.getInstance().isAccountLogin()) {
            HeartBeatManager.getInstance().start();
        } else {
            // Logged out: the cached groups go, and only the first tab is open.
            HeartBeatManager.getInstance().clear();
            mJazzyNavGroup.setCheckedIndex(0);
        }

        if (CarlifeEntryLoader.getInstance().isEnable() && TtycPreferences.isRedPointOnDiscoveryWithCarlife()) {
            mJazzyNavGroup.setNavItemRedPointVisable(mTabs[1].indexInNavigation(), true);
        }
    }

    @Override
    protected void onPause() {
        mUpdateHandler.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        HeartBeatManager.getInstance().stop();
        super.onDestroy();
    }

    private void initNavGroup() {
        List<NavItemBean> items = new ArrayList<>();
        items.add(new NavItemBean(R.drawable.nav_item_normal, R.drawable.nav_item_checked, "首页"));
        items.add(new NavItemBean(R.drawable.nav_item_normal, R.drawable.nav_item_checked, "发现"));
        items.add(new NavItemBean(0, 0, ""));
        items.add(new NavItemBean(R.drawable.nav_item_normal, R.drawable.nav_item_checked, "我的"));
        mJazzyNavGroup.setNavItems(items);
        for (int index = 0; index < NAV_ITEM_COUNT; index++) {
            if (pageOf(index) < 0) {
                mJazzyNavGroup.getChildAt(index).setVisibility(View.GONE);
            }
        }

        mJazzyNavGroup.setOnItemChangedListener(index -> {
            int page = pageOf(index);
            if (page >= 0 && mViewPager.getCurrentItem() != page) {
                mViewPager.setCurrentItem(page, false);
            }
        });
        mJazzyNavGroup.setOnInterceptorClickListener(index -> LoginActivity.launchLoginPage(this));
    }

    private void initPager() {
        mViewPager.setOffscreenPageLimit(mTabs.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mTabs[position];
            }

            @Override
            public int getCount() {
                return mTabs.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                mViewPager.setObjectForPosition(item, position);
                return item;
            }
        });
        // The pager's pages and the nav indexes differ past the hidden item, so the nav group is
        // driven from here rather than through setJazzyNavGroup.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset > 0 && position + 1 < mTabs.length) {
                    mJazzyNavGroup.changeNavItemChecked(mTabs[position].indexInNavigation(),
                            mTabs[position + 1].indexInNavigation(), positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int index = mTabs[position].indexInNavigation();
                if (mJazzyNavGroup.getCheckedIndex() != index) {
                    mJazzyNavGroup.setCheckedIndex(index);
                }
            }
        });
    }

    /**
     * The pager page of the tab at a nav index, or -1 when no tab sits there.
     */
    private int pageOf(int index) {
        for (int page = 0; page < mTabs.length; page++) {
            if (mTabs[page].indexInNavigation() == index) {
                return page;
            }
        }
        return -1;
    }
}
