/*
 * Profile hub that shows the user's code and phone number, with rows that open the personal info,
 * real-name auth, address, car and paper audit screens. onCreate binds the views, shows or hides
 * the driver section from the driver state, fills the two texts from the account and attaches one
 * shared click listener. onResume recomputes the red-dot markers on every resume, so states
 * changed on another screen appear when the user returns. Each row tap first checks login, and
 * when there is no login it opens the login page instead.
 */
package com.evnonix.newpage.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.newpage.login.activity.RealNameAuthActivity;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.page.usercenter.activity.PersonalInfoActivity;
import com.evnonix.page.usercenter.activity.UserCarInfoActivity;

public class UserDatumActivity extends BaseActivity {
    @InjectView(R.id.ll_datum_info)
    LinearLayout mLinearLayoutInfo;

    @InjectView(R.id.ll_datum_auth)
    LinearLayout mLinearLayoutAuth;

    @InjectView(R.id.ll_datum_address)
    LinearLayout mLinearLayoutAddress;

    @InjectView(R.id.ll_datum_car)
    LinearLayout mLinearLayoutCar;

    @InjectView(R.id.ll_datum_licence)
    LinearLayout mLinearLayoutLicence;

    @InjectView(R.id.tv_datum_bdcode)
    TextView mTextViewBdcode;

    @InjectView(R.id.tv_datum_phone)
    TextView mTextViewPhone;

    @InjectView(R.id.ll_datum_driver)
    LinearLayout mLinearLayoutDriver;

    @InjectView(R.id.tv_paper_reason)
    TextView mTextViewPaperReason;

    @InjectView(R.id.tv_auth_point)
    TextView mTextViewAuthPoint;

    @InjectView(R.id.tv_paper_point)
    TextView mTextViewPaperPoint;

    /**
     * With no account both texts keep their layout values.
     */
    private void handleBdcodeAndPhone() {
        NewAccount account = AccountManager.getInstance().getAccount();
        if (account != null) {
            mTextViewBdcode.setText(account.user.bdcode);
            mTextViewPhone.setText(account.user.mobile);
        }
    }

    private void handleCar() {
        // Any nonzero driver state shows the driver section. This runs only in onCreate, so a
        // change in driver state while the screen is open shows only after it is recreated.
        if (AccountHelper.getInstance().getDriverState() != 0) {
            mLinearLayoutDriver.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutDriver.setVisibility(View.GONE);
        }
    }

    private void handleRedPoint() {
        //所有通过了才消除红点
        if (!UserCenterManager.getInstance().isAuthed()) {
            mTextViewAuthPoint.setVisibility(View.VISIBLE);
        } else {
            mTextViewAuthPoint.setVisibility(View.GONE);
        }

        // Paper markers are updated only for a nonzero driver state. Otherwise the paper dot and
        // reason keep whatever visibility they already had.
        if (AccountHelper.getInstance().getDriverState() != 0) {
            // The dot is hidden only when all three states are 2. For example, licence 2, book 2
            // and car image 1 leave it visible.
            if (AccountHelper.getInstance().getLicenceState() == 2
                    && AccountHelper.getInstance().getBookState() == 2
                    && AccountHelper.getInstance().getCarImgState() == 2) {
                mTextViewPaperPoint.setVisibility(View.GONE);
            } else {
                mTextViewPaperPoint.setVisibility(View.VISIBLE);
            }
            // The reason shows if any one state is 3. For example, licence 3 with the others at 2
            // shows both the reason and the dot.
            if (AccountHelper.getInstance().getLicenceState() == 3
                    || AccountHelper.getInstance().getBookState() == 3
                    || AccountHelper.getInstance().getCarImgState() == 3) {
                mTextViewPaperReason.setText("审核未通过");
                mTextViewPaperReason.setVisibility(View.VISIBLE);
            } else {
                mTextViewPaperReason.setVisibility(View.GONE);
            }
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserDatumActivity.class);
        context.startActivity(intent);
    }

    /**
     * Branches on the clicked row's id. Each target opens only when isLogined returns true.
     */
    private class UserDatumClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_datum_info:
                    if (isLogined()) {
                        Intent intent = new Intent(UserDatumActivity.this, PersonalInfoActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_datum_auth:
                    if (isLogined()) {
                        RealNameAuthActivity.launch(UserDatumActivity.this);
                    }
                    break;
                case R.id.ll_datum_address:
                    if (isLogined()) {
                        UserAddressActivity.launch(UserDatumActivity.this);
                    }
                    break;
                case R.id.ll_datum_car:
                    if (isLogined()) {
                        Intent intent = new Intent(UserDatumActivity.this, UserCarInfoActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_datum_licence:
                    if (isLogined()) {
                        PaperAuditActivity.launch(UserDatumActivity.this);
                    }
                    break;
            }
        }
    }

    private void registerClickListener() {
        UserDatumClickListener listener = new UserDatumClickListener();
        mLinearLayoutInfo.setOnClickListener(listener);
        mLinearLayoutAuth.setOnClickListener(listener);
        mLinearLayoutAddress.setOnClickListener(listener);
        mLinearLayoutCar.setOnClickListener(listener);
        mLinearLayoutLicence.setOnClickListener(listener);
    }

    /**
     * Besides returning false, this opens the login page when no account is logged in, so callers
     * only need to skip their own navigation.
     */
    public boolean isLogined() {
        boolean isLogined = true;
        if (!AccountManager.getInstance().isAccountLogin()) {
            LoginActivity.launchLoginPage(this);
            isLogined = false;
        }
        return isLogined;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "我的资料");
        setContentView(R.layout.activity_user_datum);
        // Views must be bound before the calls below, which all use the injected fields.
        ButterKnife.inject(this);
        handleCar();
        handleBdcodeAndPhone();
        registerClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume rather than onCreate so that review states changed on the screens
        // opened from here are shown on return.
        handleRedPoint();
    }
}
