/*
 * Shows a guide screen whose content depends on which account checks are still pending.
 * onViewCreated looks up the containers, buttons and divider, then calls combineAuthStatus. That
 * method reads two UserCenterManager flags to pick one of two containers and hide whichever
 * buttons are not needed. The two buttons open the real-name and paperwork activities. The lookups
 * must finish first, because combineAuthStatus dereferences every one of those fields.
 */
package com.evnonix.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.activity.UserPaperAuditActivity;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.utils.CollectionUtils;

public class HomeGuideCheckingFragment extends TTBaseFragment {

    private Button driverRecommendView;
    private LinearLayout mGuideLayoutAuth;
    private LinearLayout mGuideLayoutAuthLess;
    private Button mButtonRealnameAuth;
    private Button mButtonPaperAuth;
    private View mViewSplit;

    public HomeGuideCheckingFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_checking, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGuideLayoutAuth = get(view, R.id.guide_layout_auth);
        mGuideLayoutAuthLess = get(view, R.id.guide_layout_auth_less);
        mButtonRealnameAuth = get(view, R.id.btn_guide_realname_auth);
        mButtonPaperAuth = get(view, R.id.btn_guide_paper_auth);
        mViewSplit = get(view, R.id.guide_split_view);
        // Must run after the five lookups above, since it uses each of those fields without a null
        // check.
        combineAuthStatus();
    }

    private void combineAuthStatus() {
        // When CollectionUtils reports the account empty, this returns before anything else:
        // visibility stays as inflated and neither button gets a click listener.
        if (CollectionUtils.isEmpty(AppContainer.getInstance().getAccountManager().getAccount())) {
            return;
        }
        // With neither check pending, only the auth-less container shows. Otherwise the auth
        // container shows and each button for a check that is not pending is hidden.
        if (!UserCenterManager.getInstance().isNeedAuth() && !UserCenterManager.getInstance().isNeedPaperWork()) {
            mGuideLayoutAuth.setVisibility(View.GONE);
            mGuideLayoutAuthLess.setVisibility(View.VISIBLE);
        } else {
            mGuideLayoutAuthLess.setVisibility(View.GONE);
            mGuideLayoutAuth.setVisibility(View.VISIBLE);

            // The divider is hidden as soon as either button is hidden, so it is visible only when
            // both checks are pending.
            if (!UserCenterManager.getInstance().isNeedAuth()) {
                mButtonRealnameAuth.setVisibility(View.GONE);
                mViewSplit.setVisibility(View.GONE);
            }
            if (!UserCenterManager.getInstance().isNeedPaperWork()) {
                mButtonPaperAuth.setVisibility(View.GONE);
                mViewSplit.setVisibility(View.GONE);
            }
        }

        // Listeners are attached whether or not the buttons ended up visible; a hidden button
        // simply cannot be tapped.
        mButtonRealnameAuth.setOnClickListener(v -> jumpToRealNameAuth());
        mButtonPaperAuth.setOnClickListener(v -> jumpToPaperAuth());
    }

    private void jumpToRealNameAuth() {
        startActivity(new Intent(getActivity(), RealNameAuthActivity.class));
    }

    private void jumpToPaperAuth() {
        startActivity(new Intent(getActivity(), UserPaperAuditActivity.class));
    }
}
