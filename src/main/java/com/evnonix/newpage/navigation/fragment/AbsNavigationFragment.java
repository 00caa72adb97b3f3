/*
 * Base for fragments shown as tabs of a navigation activity. It finds and caches that activity's
 * JazzyNavGroup, then sends badge updates (news count or red point) to the nav item at this
 * fragment's indexInNavigation(). When the fragment resumes, it plays an appear animation only if
 * the app config enables animation. It also offers a delayed slide-in helper and a login check
 * that can open the login page.
 */
package com.evnonix.newpage.navigation.fragment;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.evnonix.app.AppProxy;
import com.evnonix.common.fragment.BaseFragment;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.newpage.navigation.INavigationBinder;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.view.widget.JazzyNavGroup;

public abstract class AbsNavigationFragment extends BaseFragment implements INavigationBinder {
    private JazzyNavGroup mJazzyNavGroup;


    /**
     * Does nothing here; a subclass can override it, and onResumeFragment calls it only when the
     * app config enables animation.
     */
    public void appearWithAnimation() {

    }

    /**
     * Hides the view at once, then after stamp milliseconds shows it and slides it from 300 px
     * right of its place to 0 over 400 ms, overshooting slightly before settling; e.g. stamp 100
     * starts the slide about 100 ms after the call.
     */
    public void animMove(final View img, long stamp) {
        try {
            img.clearAnimation();
            img.setVisibility(View.INVISIBLE);
            final ObjectAnimator anim = ObjectAnimator.ofFloat(img, "translationX", 300f, 0f);
            anim.setDuration(400);
            anim.setInterpolator(new OvershootInterpolator());
            CountDownTimer timeDelay = new CountDownTimer(stamp, 1) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    img.setVisibility(View.VISIBLE);
                    anim.start();
                }
            };
            timeDelay.start();
        } catch (Exception e) {
        }
    }

    @Override
    public JazzyNavGroup getJazzyNavGroup() {
        // Looked up lazily and cached. With no activity it returns null, and if the activity is
        // not a NavigationActivity nothing is cached, so the lookup repeats on each call.
        if (mJazzyNavGroup == null) {
            if (getActivity() == null) {
                return null;
            }

            String componentName = getActivity().getComponentName() + ", " + getActivity().getPackageName();

            if (getActivity() instanceof NavigationActivity) {
                mJazzyNavGroup = ((NavigationActivity) getActivity()).getJazzyNavGroup();
            }
        }

        return mJazzyNavGroup;
    }

    /**
     * Returns whether an account is logged in; when none is and showLogiPage is true, it also
     * launches the login page from this fragment's activity.
     */
    public boolean isLogined(boolean showLogiPage) {

        if (!AccountManager.getInstance().isAccountLogin()) {
            if (showLogiPage) {
                LoginActivity.launchLoginPage(getActivity());
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean isLogined() {
        return isLogined(true);
    }

    @Override
    public void onResumeFragment() {
        if (AppProxy.getInstance().getAppConfig().animEnable()) {
            appearWithAnimation();
        }

    }

    @Override
    public void setNewsNum(int num) {
        // A null nav group makes badge updates a silent no-op, e.g. while the fragment is
        // detached.
        if (getJazzyNavGroup() != null) {
            getJazzyNavGroup().setNavItemNewsCount(indexInNavigation(), num);
        }
    }

    @Override
    public void showRedPoint(boolean show) {
        if (getJazzyNavGroup() != null) {
            getJazzyNavGroup().setNavItemRedPointVisable(indexInNavigation(), show);
        }
    }
}
