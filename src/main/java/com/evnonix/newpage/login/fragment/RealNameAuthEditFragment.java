/*
 * Collects an ID card number, a family name and a given name, checks them locally, and sends them
 * to the server, whose reply becomes the stored account. onCreateView inflates the layout, binds
 * the views and wires the submit button to the shared click listener. onViewCreated then picks the
 * notice text from the hosting activity's intent. A tap on submit runs submit, which validates
 * through checkArgument and shows a loading dialog. On success it stores the returned user in
 * AccountManager and finishes the activity with RESULT_OK.
 */
package com.evnonix.newpage.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.common.fragment.BaseFragment;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.user.UserAuth;
import com.evnonix.newpage.route.service.UpdateInfoService;
import com.evnonix.utils.StringValidator;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Realname Auth edit fragment.
 */
public class RealNameAuthEditFragment extends BaseFragment {

    /**
     * Request body passed to buildHttpString; submit always sets returnself to 1 and fills auth
     * with the trimmed ID number and the joined name.
     */
    private class UpdateRequest {
        public UserAuth auth;
        public int returnself;
    }

    @InjectView(R.id.btn_submit)
    Button mButtonSubmit;
    @InjectView(R.id.et_id_card)
    EditText mEditTextIDCard;
    @InjectView(R.id.et_family_name)
    EditText mEditTextFamilyName;
    @InjectView(R.id.et_name)
    EditText mEditTextName;
    @InjectView(R.id.tv_notice)
    TextView mTextViewNotice;
    @InjectView(R.id.tv_contact_service)
    TextView mTextViewContactService;

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one toast appears; for
     * example, a blank ID together with a non-Chinese name only reports the missing ID. The ID
     * number is checked only for blankness, not format. Returns true only when none of the five
     * checks fail.
     */
    private boolean checkArgument(String idCard, String familyName, String name) {
        boolean checkResult = true;

        if (StringValidator.isBlank((CharSequence) idCard)) {
            showToast("请输入您的身份证号");
            checkResult = false;
        } else if (StringValidator.isBlank((CharSequence) familyName)) {
            showToast("请输入您的姓");
            checkResult = false;
        } else if (!StringValidator.isChinese(familyName)) {
            showToast("请输入中文姓氏");
            checkResult = false;
        } else if (StringValidator.isBlank((CharSequence) name)) {
            showToast("请输入您的名");
            checkResult = false;
        } else if (!StringValidator.isChinese(name)) {
            showToast("请输入中文名");
            checkResult = false;
        }
        return checkResult;
    }

    private void submit() {
        // Values are trimmed here, so surrounding spaces are neither validated nor sent.
        String idCard = mEditTextIDCard.getText().toString().trim();
        String familyName = mEditTextFamilyName.getText().toString().trim();
        String name = mEditTextName.getText().toString().trim();
        if (checkArgument(idCard, familyName, name)) {
            // The dialog is hidden again on both the success and the error path below.
            showLoadingDialog("提交中...", false);

            UpdateRequest updateRequest = new UpdateRequest();
            updateRequest.auth = new UserAuth();
            updateRequest.auth.idcard = idCard;
            // Family and given name are joined with no separator, e.g. "张" and "三" give "张三".
            updateRequest.auth.realname = familyName + name;
            updateRequest.returnself = 1;
            mRestAdapter.create(UpdateInfoService.class)
                    .updateAndObtainSelf(buildHttpString(updateRequest))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(recentUser -> {
                        hideLoadingDialog();
                        AccountManager.getInstance().updateAccount(recentUser);
                        // The fragment may already be detached when the reply arrives; the account
                        // is still updated, but nothing is finished then.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }, throwable -> {
                        hideLoadingDialog();
                        handleError(throwable);
                    });
        }

    }

    /**
     * A single listener dispatches by view id; only the submit button is registered with it, so
     * other ids fall through to the no-op default.
     */
    private View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realname_auth, null);
        ButterKnife.inject(this, view);
        mButtonSubmit.setOnClickListener(mOnClickListener);
        // The service hotline from the global config is appended to the contact prompt when the
        // view is built.
        mTextViewContactService.setText("若无大陆身份证，请联系客服" + AppGlobalManager.getInstance().getGlobalConfig().service_hotline);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The alternative notice appears only when the intent's "come_from" extra equals
            // "becomeToDriver"; a missing extra or any other value gives the default warning that
            // verified details cannot be changed. If anything here throws, the notice keeps its
            // layout text.
            if (getActivity().getIntent().hasExtra("come_from") && "becomeToDriver".equals(getActivity().getIntent().getStringExtra("come_from"))) {
                mTextViewNotice.setText("若无法正常认证，发送手机号+证件照到verify@service.example，完成认证");
            } else {
                mTextViewNotice.setText("实名信息一经认证不可修改，请务必如实填写");
            }
        } catch (Exception e) {
        }
    }
}
