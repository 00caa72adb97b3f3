/*
 * A screen that collects a name, a sex and an optional invite code, then sends them to update the
 * current user's profile. Tapping done reads the form and rejects an empty name with a toast.
 * Otherwise it sends one of two request bodies through UpdateInfoService while a loading dialog
 * shows. Results arrive on the main thread. On success the returned RecentUser is stored in
 * AccountManager and the screen closes; on failure the throwable goes to handleError.
 */
package com.evnonix.newpage.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.newpage.route.service.UpdateInfoService;

import rx.android.schedulers.AndroidSchedulers;

public class AddNameActivity extends BaseActivity {
    @InjectView(R.id.et_add_name)
    EditText mEditTextName;//名字

    @InjectView(R.id.rb_male)
    RadioButton mRadioButtonMale;

    @InjectView(R.id.rb_female)
    RadioButton mRadioButtonFemale;

    @InjectView(R.id.et_invite_code)
    EditText mEditTextInviteCode;//邀请码

    @InjectView(R.id.btn_done)
    Button mButtonDone;


    /**
     * Puts no extras in the intent, so the form always opens empty.
     */
    public static void launchAddName(Context context) {
        Intent intent = new Intent(context, com.evnonix.newpage.login.activity.AddNameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.inject so the views exist to be bound.
        // registerClickListener comes after, because mButtonDone is null until inject has run.
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "基本信息");
        setContentView(R.layout.activity_add_name);
        ButterKnife.inject(this);
        registerClickListener();
    }

    private void onButtonClicked() {
        // Trimming means a name of only spaces counts as empty and is rejected.
        String name = mEditTextName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        // Anything other than the female button being checked, including neither button, is sent
        // as 1.
        int sex = mRadioButtonFemale.isChecked() ? 2 : 1;
        // An invite code of only spaces trims to empty and so selects the simple request below.
        String inviteCode = mEditTextInviteCode.getText().toString().trim();
        submitToServer(name, sex, inviteCode);
    }

    private void submitToServer(String name, int sex, String inviteCode) {
        showLoadingDialog(null, true);
        // Goes into both bodies as returnself; the subscriber expects the updated RecentUser in
        // the response.
        final int returnSelf = 1;
        // An empty invite code selects AddNameSimpleRequest, so the body leaves invite_code out
        // entirely instead of sending it empty. Whichever object is chosen goes through
        // buildHttpString before the call.
        addSubscription(AppProxy.getInstance().getApiRestAdapter().create(UpdateInfoService.class)
                .updateAndObtainSelf(TextUtils.isEmpty(inviteCode) ?
                        buildHttpString(new AddNameSimpleRequest(name, sex, returnSelf)) :
                        buildHttpString(new AddNameRequest(name, sex, inviteCode, returnSelf))
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recentUser -> {
                    onSubmitSuccess(recentUser);
                }, throwable -> {
                    handleError(throwable);
                }));
    }

    /**
     * Runs on the main thread because of observeOn. The account is updated before the dialog is
     * hidden and the screen is finished.
     */
    private void onSubmitSuccess(RecentUser recentUser) {
        AccountManager.getInstance().updateAccount(recentUser);
        hideLoadingDialog();
        finish();
    }

    private void registerClickListener() {
        mButtonDone.setOnClickListener(v -> onButtonClicked());
    }

    /**
     * The body used when an invite code is given: the simple body's fields plus invite_code.
     */
    private class AddNameRequest {
        public int returnself;//返回自身
        public String name;//姓名
        public int sex;//性别。男 = 1，女 = 2
        public String invite_code;//邀请码

        private AddNameRequest(String name, int sex, String invite_code, int returnself) {
            this.name = name;
            this.sex = sex;
            this.invite_code = invite_code;
            this.returnself = returnself;
        }
    }

    /**
     * The body used when the invite code is empty: the same fields as AddNameRequest without
     * invite_code.
     */
    private class AddNameSimpleRequest {
        public int returnself;
        public String name;
        public int sex;

        public AddNameSimpleRequest(String name, int sex, int returnself) {
            this.name = name;
            this.sex = sex;
            this.returnself = returnself;
        }
    }
}
