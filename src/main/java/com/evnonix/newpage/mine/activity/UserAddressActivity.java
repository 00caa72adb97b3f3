/*
 * Lets the signed-in user pick a home location and a company location and save both to the server.
 * onCreate binds the views, fills homeBean and companyBean from the cached account, and attaches
 * one click listener. Tapping a row opens PositionSelActivity with request code 100 or 101, and
 * onActivityResult stores the Location that comes back and shows its name. The two fields are the
 * shared state. They survive recreation through the saved instance state, and submitToServer needs
 * both to be non-null before it posts them, stores the server's reply as the account and closes.
 */
package com.evnonix.newpage.mine.activity;

import android.app.Activity;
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
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.model.Location;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.newpage.route.service.UpdateInfoService;
import com.evnonix.utils.http.JsonBody;

import rx.android.schedulers.AndroidSchedulers;

public class UserAddressActivity extends BaseActivity {

    @InjectView(R.id.ll_address_home)
    LinearLayout mLinearLayoutAddressHome;

    @InjectView(R.id.ll_address_company)
    LinearLayout mLinearLayoutAddressCompany;

    @InjectView(R.id.tv_address_home)
    TextView mTextViewAddressHome;

    @InjectView(R.id.tv_address_company)
    TextView mTextViewAddressCompany;

    @InjectView(R.id.btn_save)
    Button mButtonSave;

    /**
     * Each stays null until it is read from the account or chosen in the picker. It is also handed
     * to the picker as the current value.
     */
    private Location companyBean;
    private Location homeBean;

    /**
     * No extras are passed, because the screen takes its starting values from the cached account.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, UserAddressActivity.class);
        context.startActivity(intent);
    }

    /**
     * 直接读取缓存,进行页面的填充
     */
    private void loadCachedLocation() {
        NewAccount account = AccountManager.getInstance().getAccount();
        // With no account both fields stay null and both labels keep their layout text.
        if (account != null) {
            homeBean = account.user.home_location;
            companyBean = account.user.company_location;
        } else {
            return;
        }
        // Home and company are checked separately, because the account may carry one without the
        // other.
        if (homeBean != null) {
            mTextViewAddressHome.setText(homeBean.name);
        }
        if (companyBean != null) {
            mTextViewAddressCompany.setText(companyBean.name);
        }
    }

    /**
     * One listener serves all three views and branches on the clicked view's id, so these views
     * must be the ones whose ids onClick handles.
     */
    private void registerClickListener() {
        AddressClickListener addressClickListener = new AddressClickListener();
        mLinearLayoutAddressHome.setOnClickListener(addressClickListener);
        mLinearLayoutAddressCompany.setOnClickListener(addressClickListener);
        mButtonSave.setOnClickListener(addressClickListener);
    }

    private class AddressClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Request code 100 means home and 101 means company. onActivityResult relies on the
            // same codes to decide which field to update.
            switch (v.getId()) {
                case R.id.ll_address_home:
                    PositionSelActivity.launchForResult(UserAddressActivity.this, 100, homeBean);
                    break;
                case R.id.ll_address_company:
                    PositionSelActivity.launchForResult(UserAddressActivity.this, 101, companyBean);
                    break;
                case R.id.btn_save:
                    submitToServer();
                    break;
            }
        }
    }

    /**
     * Body for updateAndObtainSelf. returnself is always set to 1 before sending, and the reply is
     * treated as the updated account.
     */
    private class UserAddressRequest {
        public Location home_location;
        public Location company_location;
        public int returnself;
    }

    /**
     * 提交地址到服务器端
     */
    private void submitToServer() {
        // Home is checked first, so when both are missing only the home prompt is shown and
        // nothing is sent.
        if (homeBean == null) {
            showToast("请填写家庭住址");
        } else if (companyBean == null) {
            showToast("请填写公司地址");
        } else {
            final UserAddressRequest userAddressRequest = new UserAddressRequest();
            userAddressRequest.home_location = homeBean;
            userAddressRequest.company_location = companyBean;
            userAddressRequest.returnself = 1;
            JsonBody jsonBody = buildHttpString(userAddressRequest);
            // The dialog is shown before subscribing. The success branch hides it, and the error
            // branch only hands the throwable to handleError.
            showLoadingDialog("提交中...", true);
            // observeOn moves the callbacks to the main thread, because they touch the dialog,
            // toasts and finish.
            addSubscription(
                    AppProxy.getInstance().getApiRestAdapter()
                            .create(UpdateInfoService.class)
                            .updateAndObtainSelf(jsonBody)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    newAccount -> {
                                        hideLoadingDialog();
                                        showToast("保存成功");
                                        // The cached account is replaced with the server's copy
                                        // before the screen closes, so later reads from
                                        // AccountManager see the saved addresses.
                                        AccountManager.getInstance().updateAccount(newAccount);
                                        finish();
                                    },
                                    throwable -> {
                                        handleError(throwable);
                                    }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches require RESULT_OK, so a cancelled pick keeps the previous choice. The
        // picker returns its Location under the extra "bean".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            homeBean = (Location) data.getSerializableExtra("bean");
            mTextViewAddressHome.setText(homeBean.name);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            companyBean = (Location) data.getSerializableExtra("bean");
            mTextViewAddressCompany.setText(companyBean.name);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "家和公司");
        // The layout must be set before inject. The two calls after inject then use the bound
        // views.
        setContentView(R.layout.activity_user_address);
        ButterKnife.inject(this);
        loadCachedLocation();
        registerClickListener();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so saved choices overwrite the values just read from the
        // account. The keys must match the ones used in onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("homebean")) {
            homeBean = (Location) savedInstanceState.getSerializable("homebean");
            mTextViewAddressHome.setText(homeBean.name);
        }
        if (savedInstanceState.containsKey("companybean")) {
            companyBean = (Location) savedInstanceState.getSerializable("companybean");
            mTextViewAddressCompany.setText(companyBean.name);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null locations are written, which is why the restore step checks containsKey
        // before reading each one.
        if (homeBean != null) {
            outState.putSerializable("homebean", homeBean);
        }
        if (companyBean != null) {
            outState.putSerializable("companybean", companyBean);
        }
    }
}
