/*
 * Hosts a two-tab home navigation that swaps a driver child fragment and a passenger child
 * fragment in one container, and styles the two tab labels to match. The current tab lives in the
 * tag field, and showFragment is the single path that changes it. That path is reached from the
 * saved-state restore in onViewCreated, from tab clicks, and from a one-shot switch in onResume.
 * Switching to the driver tab first runs a gate that may start a redirect to login, name entry or
 * a become-driver prompt instead, leaving the tab unchanged. Child fragments are detached rather
 * than removed, so later switches find them by tag and reattach them.
 */
package com.evnonix.newpage.home.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.model.ReviewState;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.newpage.home.cache.HomeBalanceCache;
import com.evnonix.newpage.login.activity.AddNameActivity;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.newpage.navigation.fragment.AbsNavigationFragment;
import com.evnonix.newpage.route.activity.BecomeToDriverActivity;
import com.evnonix.utils.position.CityOpenUtil;
import com.evnonix.view.dialog.CustomDialogFactory;
import com.evnonix.view.dialog.OnDialogClickListener;
import com.evnonix.view.dialog.OnDialogDismissListener;

public class HomeNavFragment extends AbsNavigationFragment {

    @InjectView(R.id.tv_home_nav_driver)
    TextView mTextViewHomeNavDriver;
    @InjectView(R.id.tv_home_nav_passenger)
    TextView mTextViewHomeNavPassenger;

    /**
     * Current tab key; it starts on passenger and is saved under "tag" so bindFragment can restore
     * it.
     */
    private String tag = NavTAG.TAG_P;

    public static HomeNavFragment newInstance () {
        return new HomeNavFragment();
    }

    @Override
    public int indexInNavigation() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //显示城市未开通信息
        if (!CityManager.getInstance ().isCurrentCityOpened ()) {
            String nameCurrentCity = CityManager.getInstance ().getCurrentCityName();
            CustomDialogFactory.showAlertDialog(getActivity(), false, null, CityOpenUtil.getHandledCityMessage(getActivity(), "您所在的城市" + nameCurrentCity + "暂未开通服务\n后续会开通更多城市，敬请期待", nameCurrentCity), null, null, null);
        }
        return inflater.inflate(R.layout.fragment_home_nav, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot switch to the driver tab. The cache flag is cleared before showFragment so a
        // later resume does not repeat it, and the switch only fires while the passenger tab is
        // current. The driver gate in showFragment can still stop it, and by then the flag is
        // already cleared.
        if (AccountManager.getInstance().isAccountLogin () && HomeBalanceCache.isDriverPageNeed () && tag.equals (NavTAG.TAG_P)) {
            HomeBalanceCache.setIsDriverPageNeed (false);
            showFragment (NavTAG.TAG_D);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be injected before bindFragment, because showFragment restyles the tab labels
        // immediately.
        ButterKnife.inject(this, view);
        bindFragment (savedInstanceState);
        registerClickListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab so bindFragment can restore it after recreation.
        outState.putString("tag", tag);
    }

    @Override
    public void appearWithAnimation() {
        super.appearWithAnimation ();
        // Only the child under the current tag is animated, and only while it is visible, so a
        // detached child is skipped.
        AbsNavigationFragment nav = (AbsNavigationFragment) getChildFragmentManager().findFragmentByTag (tag);
        if (nav != null && nav.isVisible ()) {
            nav.appearWithAnimation();
        }
    }

    /**
     * A logged-out user always gets the passenger tab. A nonzero driver state always gets the
     * driver tab, even over a saved tag; on a fresh start the passenger tab is shown when the driver
     * gate stops it.
     */
    private void bindFragment (Bundle savedInstance) {
        if (isLogined (false)) {
            if (savedInstance == null) {
                if (AccountHelper.getInstance().getDriverState() != 0) {
                    showFragment (NavTAG.TAG_D);
                    // tag only becomes driver when showFragment got past the gate; otherwise it
                    // still holds its earlier value.
                    if (!NavTAG.TAG_D.equals(tag)) {
                        showFragment (NavTAG.TAG_P);
                    }
                } else {
                    showFragment (NavTAG.TAG_P);
                }
            } else {
                if (AccountHelper.getInstance().getDriverState() != 0) {
                    showFragment (NavTAG.TAG_D);
                } else {
                    // Restores the tab written by onSaveInstanceState; if that tab is driver, the
                    // gate in showFragment still applies.
                    tag = savedInstance.getString("tag");
                    showFragment(tag);
                }
            }
        } else {
            showFragment (NavTAG.TAG_P);
        }
    }

    private void registerClickListener () {
        NavClickListener listener = new NavClickListener();
        mTextViewHomeNavDriver.setOnClickListener(listener);
        mTextViewHomeNavPassenger.setOnClickListener(listener);
    }

    /**
     * Returns true after starting exactly one redirect, checked in order: not logged in opens
     * login, an empty name opens name entry, and missing driver data shows the become-driver
     * prompt. False means the driver tab may be shown.
     */
    private boolean isNeedInterceptor (){
        if (!AccountManager.getInstance().isAccountLogin()) {
            jumpToLogin();
        } else if (TextUtils.isEmpty(AccountHelper.getInstance().getName())) {
            AddNameActivity.launchAddName (getActivity());
        } else if (isNeedUploadDriverData ()) {
            showBecomeDriverDialog ();
        } else {
            return false;
        }
        return true;
    }


    private boolean isNeedUploadDriverData (){
        // True when the driver state equals ReviewState.None's value, or equals InProgress's value
        // while the user has no car or a car whose model_id is zero or less. For example,
        // InProgress with model_id 0 returns true, InProgress with model_id 5 returns false, and
        // any other state returns false.
        return AccountHelper.getInstance().getDriverState() == ReviewState.None.getValue() ||
                ((AccountHelper.getInstance().getDriverState() == ReviewState.InProgress.getValue())
                        && (null == AccountHelper.getInstance().getUserCar() || AccountHelper.getInstance().getUserCar().model_id <= 0));
    }

    private void jumpToBecomeDriver (){
        BecomeToDriverActivity.launchBecomeToDriverPage (getActivity());
    }

    private void jumpToLogin(){
        LoginActivity.launchLoginPage(getActivity());
    }

    protected interface NavTAG {
        String TAG_D = "driver";
        String TAG_P = "passenger";
    }

    private void showFragment (String tag) {
        // Only the driver tab is gated; when the gate starts a redirect, the tag, the label
        // styling and the children all stay as they were.
        if (NavTAG.TAG_D.equals(tag) && isNeedInterceptor ()) {
            return;
        }
        // tag is updated before the transaction so that onSaveInstanceState, onResume and
        // appearWithAnimation see the new tab.
        this.tag = tag;
        showTextLineAndColor(tag);
        if (NavTAG.TAG_D.equals(tag)) {
            HomePassengerNavFragment  fp = (HomePassengerNavFragment) getChildFragmentManager().findFragmentByTag(NavTAG.TAG_P);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (fp != null) {
                // Detach keeps the passenger child in the manager together with its state, so the
                // passenger branch can find and reattach it later.
                ft.detach(fp);
            }
            HomeDriverNavFragment fd = (HomeDriverNavFragment) getChildFragmentManager().findFragmentByTag(NavTAG.TAG_D);
            // The child is created once on first use; afterwards it is reattached only if it is
            // not visible, so tapping the current tab does not add a second copy.
            if (fd == null) {
                fd = new HomeDriverNavFragment();
                ft.add(R.id.fl_home_nav_container, fd, NavTAG.TAG_D);
            } else {
                if (!fd.isVisible()) {
                    ft.attach(fd);
                }
            }
            // Allowing state loss lets the switch commit even after the host state has been saved,
            // but such a switch may not survive recreation.
            ft.commitAllowingStateLoss();
        } else if (NavTAG.TAG_P.equals(tag)) {
            HomeDriverNavFragment fd = (HomeDriverNavFragment) getChildFragmentManager().findFragmentByTag(NavTAG.TAG_D);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (fd != null) {
                ft.detach(fd);
            }
            HomePassengerNavFragment  fp = (HomePassengerNavFragment) getChildFragmentManager().findFragmentByTag(NavTAG.TAG_P);
            if (fp == null) {
                fp = new HomePassengerNavFragment();
                ft.add(R.id.fl_home_nav_container, fp, NavTAG.TAG_P);
            } else {
                if (!fp.isVisible()) {
                    ft.attach(fp);
                }
            }
            ft.commitAllowingStateLoss();
        }
    }

    private void showTextLineAndColor (String tag) {

        // Any tag other than the driver key gets the passenger styling, including an unknown one.
        // The selected label gets white text and the down background.
        if (NavTAG.TAG_D.equals(tag)){
            mTextViewHomeNavDriver.setTextColor(getResources().getColor(R.color.white));
            mTextViewHomeNavPassenger.setTextColor(getResources().getColor(R.color.a));
            mTextViewHomeNavDriver.setBackgroundResource(R.drawable.syqh_cz_down);
            mTextViewHomeNavPassenger.setBackgroundResource(R.drawable.syqh_ck_up);
        }
        else {
            mTextViewHomeNavDriver.setTextColor(getResources().getColor(R.color.a));
            mTextViewHomeNavPassenger.setTextColor(getResources().getColor(R.color.white));
            mTextViewHomeNavDriver.setBackgroundResource(R.drawable.syqh_cz_up);
            mTextViewHomeNavPassenger.setBackgroundResource(R.drawable.syqh_ck_down);
        }
    }


    /**
     * Shared by both labels and dispatched by view id; clicks from any other view are ignored.
     */
    private class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_home_nav_driver:
                    showFragment(NavTAG.TAG_D);
                    break;
                case R.id.tv_home_nav_passenger:
                    showFragment(NavTAG.TAG_P);
                    break;
            }
        }
    }

    private void showBecomeDriverDialog() {
            // Confirming opens the become-driver page; the cancel and dismiss callbacks do
            // nothing, so the tab stays where it was.
            CustomDialogFactory.showConfirmDialog(getActivity(), true, null, "\n成为天天车主，每天接个顺路乘客，油钱、保养费全有了\n", "成为车主", "等等再说", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    jumpToBecomeDriver();
                }
            },new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {

                }
            },new OnDialogDismissListener() {
                @Override
                public void onDismiss(AlertDialog dialog) {

                }
            });
    }
}
