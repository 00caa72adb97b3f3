/*
 * A checklist screen shown before a withdrawal is allowed. It shows three verification states:
 * real name, certificate and car photo. It turns on the deposit button only once TakeCashManager
 * no longer reports that details are missing. Its model fetches the current user through
 * UserService.obtainSelf. On success the result is written into AccountManager, and then handAuth
 * reads it back to colour the labels and set the button. Tapping a row opens the matching
 * verification screen for a result. Any RESULT_OK, or the toolbar refresh icon, triggers reload,
 * which runs the same fetch again. The balance passed to launch travels as the "balance" extra and
 * is forwarded to the deposit screen.
 */
package com.evnonix.newpage.cash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.model.ReviewState;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.newpage.login.activity.RealNameAuthActivity;
import com.evnonix.newpage.mine.activity.PaperAuditActivity;

import rx.Observable;

public class TakeCashNeedPerfectActivity extends BaseModelActivity {
    @InjectView(R.id.ll_real_name_auth)
    LinearLayout mLayoutRealNameAuth;
    @InjectView(R.id.ll_certificate_auth)
    LinearLayout mLayoutCertificateAuth;
    @InjectView(R.id.ll_car_photo_auth)
    LinearLayout mLayoutCarPhotoAuth;
    @InjectView(R.id.tv_real_name_auth_state)
    TextView mTextViewRealNameAuthState;
    @InjectView(R.id.tv_certificate_auth_state)
    TextView mTextViewCertificateAuthState;
    @InjectView(R.id.tv_car_photo_auth_state)
    TextView mTextViewCarPhotoAuthState;
    @InjectView(R.id.btn_deposit)
    Button mButtonDeposit;

    /**
     * Each row opens its screen with a distinct request code (0, 1 or 2). onActivityResult does
     * not inspect that code, though, so a successful return from any of them reloads everything.
     */
    private View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.ll_real_name_auth: {
                RealNameAuthActivity.launchForResult(TakeCashNeedPerfectActivity.this, 0);
                break;
            }
            case R.id.ll_certificate_auth: {
                PaperAuditActivity.launchForResult(TakeCashNeedPerfectActivity.this, 1);
                break;
            }
            case R.id.ll_car_photo_auth: {
                PaperAuditActivity.launchForResult(TakeCashNeedPerfectActivity.this, 2);
                break;
            }
            case R.id.btn_deposit: {
                executeDeposit();
                break;
            }
            default:
        }
    };

    private void bindListener() {
        mLayoutRealNameAuth.setOnClickListener(mOnClickListener);
        mLayoutCertificateAuth.setOnClickListener(mOnClickListener);
        mLayoutCarPhotoAuth.setOnClickListener(mOnClickListener);
        mButtonDeposit.setOnClickListener(mOnClickListener);
    }

    /**
     * A TakeCashManager type of 1 selects the Alipay deposit screen. Every other value, including
     * 0, goes to the bank deposit screen. Both receive the balance taken from the intent.
     */
    private void executeDeposit() {
        if (TakeCashManager.getInstance().getType() == 1) {
            DepositToAlipayActivity.launch(TakeCashNeedPerfectActivity.this, getBalance(), "");
        } else {
            DepositToBankActivity.launch(TakeCashNeedPerfectActivity.this, getBalance(), "");
        }
    }

    /**
     * Returns 0 when the activity was started without the "balance" extra, that is, not through
     * launch.
     */
    private int getBalance() {
        return getIntent().getIntExtra("balance", 0);
    }

    private void handAuth() {
        // Reads the account that onLoadSuccess has just stored. A missing auth, driver or car
        // sub-object is shown as ReviewState.None instead of being dereferenced.
        RecentUser account = AccountManager.getInstance().getAccount().user;

        handleAuthState(mTextViewRealNameAuthState, account.auth == null ? ReviewState.None.getValue() : account.auth.state);
        handleAuthState(mTextViewCertificateAuthState, account.driver == null ? ReviewState.None.getValue() : account.driver.license_state);
        handleAuthState(mTextViewCarPhotoAuthState, account.car == null ? ReviewState.None.getValue() : account.car.image_state);

        setDepositEnable();
    }

    /**
     * Maps a numeric review state to a label and colour. Only Pass uses colour d; None, InProgress
     * and Reject all use colour a. A state matching none of the four branches leaves the label's
     * previous text and colour in place.
     */
    private void handleAuthState(TextView textView, int state) {
        ReviewState reviewState = ReviewState.fromValue(state);

        if (reviewState == ReviewState.None) {
            textView.setText("未认证");
            textView.setTextColor(getResources().getColor(R.color.a));
        } else if (reviewState == ReviewState.InProgress) {
            textView.setText("认证中");
            textView.setTextColor(getResources().getColor(R.color.a));
        } else if (reviewState == ReviewState.Pass) {
            textView.setText("已认证");
            textView.setTextColor(getResources().getColor(R.color.d));
        } else if (reviewState == ReviewState.Reject) {
            textView.setText("未通过");
            textView.setTextColor(getResources().getColor(R.color.a));
        }
    }

    /**
     * The balance is stored as an int extra under the same "balance" key that getBalance reads.
     */
    public static void launch(Context context, int balance) {
        Intent intent = new Intent(context, TakeCashNeedPerfectActivity.class);
        intent.putExtra("balance", balance);
        context.startActivity(intent);
    }

    private void setDepositEnable() {
        mButtonDeposit.setEnabled(!TakeCashManager.getInstance().isNeedPerfect());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns leave the screen as it is; only RESULT_OK refetches the
        // user.
        if (resultCode == RESULT_OK) {
            reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbar(ToolbarStyle.RETURN_TITLE_ICON, "提现", R.drawable.icon_refresh, view -> reload());
        setContentView(R.layout.activity_takecash_need_perfect);
        // Injection has to follow setContentView so the views can be found. bindListener has to
        // follow injection because it dereferences the injected fields.
        ButterKnife.inject(this);

        bindListener();
    }

    @Override
    protected IModel onCreateModel() {
        return new TakeCashNeedPerfectModel();
    }

    /**
     * Loads the current user profile and refreshes the checklist from it.
     */
    private class TakeCashNeedPerfectModel extends HttpRequestModel<RecentUser> {
        @Override
        protected Observable<RecentUser> onCreateLoadDataRequest() {
            UserService userService = mRestAdapter.create(UserService.class);
            return userService.obtainSelf();
        }

        @Override
        protected void onLoadSuccess(RecentUser result) {
            super.onLoadSuccess(result);

            // The account is updated first because handAuth reads from AccountManager rather than
            // from the result argument.
            AccountManager.getInstance().updateAccount(result);
            handAuth();
        }
    }
}
