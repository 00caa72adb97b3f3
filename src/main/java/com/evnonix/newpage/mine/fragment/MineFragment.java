/*
 * Shows the user's profile tab: name, intro, an avatar with a cover overlay for photo review
 * state, a red point for incomplete details, and rows that open other screens. onCreateView
 * inflates fragment_mine. onViewCreated then binds the views through ButterKnife and attaches one
 * shared click listener, in that order, because attaching the listener dereferences the bound
 * fields. onResume rebuilds the photo, intro and red point from AccountManager, AccountHelper and
 * UserCenterManager each time the tab resumes, so changes made on a screen opened from here appear
 * on return. Most navigation is gated by isLogined().
 */
package com.evnonix.newpage.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.cash.activity.UserWalletActivity;
import com.evnonix.newpage.mine.activity.UserCommentsActivity;
import com.evnonix.newpage.mine.activity.UserDatumActivity;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.newpage.mine.view.DoubleCirclePhotoView;
import com.evnonix.newpage.navigation.fragment.AbsNavigationFragment;
import com.evnonix.page.activity.PhotoStateActivity;
import com.evnonix.page.activity.UserCouponActivity;
import com.evnonix.page.activity.UserMoreActivity;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.page.usercenter.activity.PersonalInfoActivity;

public class MineFragment extends AbsNavigationFragment {

    /**
     * Selects which overlay showCoverWithType puts on the avatar.
     */
    public enum CoverType {
        NeedPhoto,
        // 待审核状态
        Checking,
        None;
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Null until ButterKnife.inject runs in onViewCreated, so any method using these fields must
     * run after it.
     */
    @InjectView(R.id.ll_mine_info)
    LinearLayout mLinearLayoutInfo;
    @InjectView(R.id.ll_mine_wallet)
    LinearLayout mLinearLayoutWallet;
    @InjectView(R.id.ll_mine_coupon)
    LinearLayout mLinearLayoutCoupon;
    @InjectView(R.id.ll_mine_common)
    LinearLayout mLinearLayoutCommon;
    @InjectView(R.id.ll_mine_more)
    LinearLayout mLinearLayoutMore;

    @InjectView(R.id.dcpv_mine_photo)
    DoubleCirclePhotoView mDCPVPhoto;
    @InjectView(R.id.tv_mine_name)
    TextView mTextViewName;
    @InjectView(R.id.tv_mine_memo)
    TextView mTextViewMemo;

    @InjectView(R.id.iv_mine_cover)
    ImageView mImageViewMineCover;

    @InjectView(R.id.tv_point)
    TextView mTextViewPoint;

    @InjectView(R.id.user_main_page)
    TextView mUserMainPage;

    @Override
    public void appearWithAnimation() {
        super.appearWithAnimation();
        // Each row gets its own animMove call, with the second argument rising by 80 from 10 to
        // 330 in top-to-bottom row order.
        animMove(mLinearLayoutInfo, 10);
        animMove(mLinearLayoutWallet, 90);
        animMove(mLinearLayoutCoupon, 170);
        animMove(mLinearLayoutCommon, 250);
        animMove(mLinearLayoutMore, 330);
    }

    private void handlePhotoAndMemo() {
        NewAccount account = AccountManager.getInstance().getAccount();
        // With no account nothing is touched, so name, intro, avatar and cover keep whatever they
        // showed before.
        if (account == null) {
            return;
        }

        mTextViewName.setText(account.user.name);

        String memo = account.user.intro;
        // An empty intro leaves the memo text unchanged rather than clearing it.
        if (!TextUtils.isEmpty(memo)) {
            mTextViewMemo.setText(memo);
        }
        // State 0 sets the avatar with an empty URL and falls through to the NeedPhoto cover.
        // State 1 shows the URL under review with the Checking cover.
        if (AccountHelper.getInstance().getImageState() == 0) {
            mDCPVPhoto.setUserData(account.user.name,
                    account.user.sex,
                    "");
        } else if (AccountHelper.getInstance().getImageState() == 1) {
            mDCPVPhoto.setUserData(account.user.name,
                    account.user.sex,
                    AccountHelper.getInstance().getCheckingImgUrl());
            showCoverWithType(CoverType.Checking);
            return;
        } else {
            // For any other state the checked URL is preferred and the under-review URL is the
            // fallback, both with no cover. With both empty it falls through to NeedPhoto.
            if (!TextUtils.isEmpty(AccountHelper.getInstance().getCheckedImgUrl())) {
                mDCPVPhoto.setUserData(account.user.name,
                        account.user.sex,
                        AccountHelper.getInstance().getCheckedImgUrl());
                showCoverWithType(CoverType.None);
                return;
            } else {
                if (!TextUtils.isEmpty(AccountHelper.getInstance().getCheckingImgUrl())) {
                    mDCPVPhoto.setUserData(account.user.name,
                            account.user.sex,
                            AccountHelper.getInstance().getCheckingImgUrl());
                    showCoverWithType(CoverType.None);
                    return;
                }
            }
        }

        // Reached for image state 0, or for any state other than 1 when both image URLs are empty.
        showCoverWithType(CoverType.NeedPhoto);
    }

    private void handleRedPoint() {
        if (isLogined(false)) {
            // The point is hidden when the user is authed and is either not a driver or has
            // licence, book and car-image states all equal to 2. Example: an authed driver with
            // states 2, 2 and 1 shows the point. So does a logged-in user who is not authed.
            if (UserCenterManager.getInstance().isAuthed()
                    && (!UserCenterManager.getInstance().isDriver()
                        || (AccountHelper.getInstance().getLicenceState() == 2
                            && AccountHelper.getInstance().getBookState() == 2
                            && AccountHelper.getInstance().getCarImgState() == 2))) {
                showMinePoint(false);
            } else {
                showMinePoint(true);
            }
        } else {
            showMinePoint(false);
        }
    }

    private void registerClickListener() {
        // A single listener dispatches on view id, so every view registered here needs a matching
        // case in MineClickListener.onClick.
        MineClickListener mineClickListener = new MineClickListener();
        mDCPVPhoto.setOnClickListener(mineClickListener);
        mLinearLayoutInfo.setOnClickListener(mineClickListener);
        mLinearLayoutWallet.setOnClickListener(mineClickListener);
        mLinearLayoutCoupon.setOnClickListener(mineClickListener);
        mLinearLayoutCommon.setOnClickListener(mineClickListener);
        mLinearLayoutMore.setOnClickListener(mineClickListener);
        mTextViewMemo.setOnClickListener(mineClickListener);
        mUserMainPage.setOnClickListener(mineClickListener);
    }

    /**
     * Like the other jumps guarded by isLogined(), this does nothing when that check returns
     * false.
     */
    private void jumpToTakePhoto() {
        if (isLogined()) {
            startActivity(new Intent(getActivity(), PhotoStateActivity.class));
        }
    }

    private void jumpToPersonalInfo() {
        if (isLogined()) {
            startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
        }
    }

    private void jumpToUserInfo() {
        if (isLogined()) {
            UserDatumActivity.launch(getActivity());
        }
    }

    private void jumpToUserMainPage() {
        // Launches with the stored user id and does not check isLogined first.
        UserMainNewPageActivity.launch(getActivity(), AccountHelper.getInstance().getUserId());
    }

    private void jumpToWallet() {
        if (isLogined()) {
            UserWalletActivity.launch(getActivity());
        }
    }

    private void jumpToCoupon() {
        if (isLogined()) {
            startActivity(new Intent(getActivity(), UserCouponActivity.class));
        }
    }

    private void jumpToComment() {
        if (isLogined()) {
            UserCommentsActivity.launch(getActivity(), 0);
        }
    }

    private void jumpToMore() {
        if (isLogined()) {
            UserMoreActivity.launch(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The photo and memo are refreshed before the red point. The two read separate state and
        // do not depend on each other's result.
        handlePhotoAndMemo();
        handleRedPoint();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before registerClickListener, which calls setOnClickListener on the bound
        // fields.
        ButterKnife.inject(this, view);
        registerClickListener();
    }

    private void showCoverWithType(CoverType type) {
        switch (type) {
            case None:
                // None hides the overlay. The other two cases make it visible and swap in the
                // matching drawable.
                mImageViewMineCover.setVisibility(View.GONE);
            break;
            case NeedPhoto:
                mImageViewMineCover.setVisibility(View.VISIBLE);
                mImageViewMineCover.setImageResource(R.drawable.dcv_need_photo);
            break;
            case Checking:
                mImageViewMineCover.setVisibility(View.VISIBLE);
                mImageViewMineCover.setImageResource(R.drawable.dcv_checking_photo);
            break;
        }
    }

    private void showMinePoint(boolean showPoint) {
        // Keeps the navigation red point from the base class and the in-page tv_point badge in the
        // same state.
        showRedPoint(showPoint);
        mTextViewPoint.setVisibility(showPoint? View.VISIBLE: View.GONE);
    }

    @Override
    public int indexInNavigation() {
        return 3;
    }

    private class MineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Ids without a case are ignored, so a view registered without a case here does
            // nothing when tapped.
            switch (view.getId()) {
                case R.id.dcpv_mine_photo:
                    jumpToTakePhoto();
                break;
                case R.id.tv_mine_memo:
                    jumpToPersonalInfo();
                break;
                case R.id.ll_mine_info:
                    jumpToUserInfo();
                break;
                case R.id.ll_mine_wallet:
                    jumpToWallet();
                break;
                case R.id.ll_mine_coupon:
                    jumpToCoupon();
                break;
                case R.id.ll_mine_common:
                    jumpToComment();
                break;
                case R.id.ll_mine_more:
                    jumpToMore();
                break;
                case R.id.user_main_page:
                    jumpToUserMainPage();
                break;
            }
        }
    }
}
