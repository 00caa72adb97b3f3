/*
 * Shows the signed-in account's basic profile in one of two layouts and links to the identity,
 * profile and vehicle audit screens. onCreateView finds the views, picks the layout from the
 * account's audit states, then wires the clicks. onResume refreshes the red-dot badges from
 * UserCenterManager and hides the keyboard. In the editable layout the user can submit a name and
 * sex; these are validated, sent through UserInfoService and, on success, written back into the
 * cached account. The certificate entry may send the user to real-name authentication first,
 * depending on a switch and the account's auth state.
 */
package com.evnonix.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norravia.utils.StringCheckUtil;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.UserCarAuditActivity;
import com.evnonix.activity.UserPaperAuditActivity;
import com.evnonix.service.UserInfoService;
import com.evnonix.usercenter.RealNameSwitcher;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.page.usercenter.activity.PersonalInfoActivity;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.usercenter.activity.UserCarInfoActivity;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class UserDatumFragment extends TTBaseFragment implements View.OnClickListener {

    // 资料完善前
    private LinearLayout userUnFinishedLinear;// 资料未完善的布局
    private TextView unttidTv;// 通通编号
    private TextView phoneUnFinishedTv;// 手机号码
    private EditText nameUnFinishedEt;// 未完善资料的用户姓名
    private RadioButton btnMale;
    private RadioButton btnFemale;
    private Button btnSure;

    // 资料完善后
    private LinearLayout userFinishedLinear;// 资料完善后的布局
    private TextView ttidTv;// 通通编号
    private TextView phoneFinishedTv;// 手机号码
    private TextView nameFinishedTv;// 用户姓名

    // 5个textview
    private TextView realNameTv, personalInfoTv, carInfoTv, carAuditTv, paperAuditTv;
    // 5个对应的红点
    private ImageView pointRealName, pointPersonalInfo, pointCarInfo, pointCarAudit, pointPaperAudit;

    /**
     * Created lazily on the first submit from the base fragment's restAdapter, then reused for
     * later submits.
     */
    UserInfoService userInfoService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the fragment container is not used to
        // resolve the root's layout params.
        View view = inflater.inflate(R.layout.fragment_user_datum, null);
        initViews(view);
        // Must run after initViews because it writes into the views found there. The layout is
        // chosen only here, so a successful save does not switch the screen to the read-only
        // layout until the view is created again.
        initType();
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so badges reflect changes made in the screens launched from this
        // fragment.
        checkRedPoint();
        hideKeyboard();
    }

    /**
     * Each dot shows point_red while its notice is pending and point_yes otherwise. For
     * non-drivers the car info, car photo and certificate dots are hidden instead. The car info
     * dot never turns red.
     */
    private void checkRedPoint() {
        if (UserCenterManager.getInstance().hasRealNameAuthRedNotice()) {
            pointRealName.setImageResource(R.drawable.point_red);
        } else {
            pointRealName.setImageResource(R.drawable.point_yes);
        }

        if (UserCenterManager.getInstance().hasProfileRedNotice()) {
            pointPersonalInfo.setImageResource(R.drawable.point_red);
        } else {
            pointPersonalInfo.setImageResource(R.drawable.point_yes);
        }

        if (UserCenterManager.getInstance().isDriver()) {
            pointCarInfo.setImageResource(R.drawable.point_yes);
        } else {
            pointCarInfo.setVisibility(View.GONE);
        }

        if (UserCenterManager.getInstance().isDriver()) {
            if (UserCenterManager.getInstance().hasCarImageRedNotice()) {
                pointCarAudit.setImageResource(R.drawable.point_red);
            } else {
                pointCarAudit.setImageResource(R.drawable.point_yes);
            }
        } else {
            pointCarAudit.setVisibility(View.GONE);
        }

        if (UserCenterManager.getInstance().isDriver()) {
            if (UserCenterManager.getInstance().hasLicenceImageRedNotice()) {
                pointPaperAudit.setImageResource(R.drawable.point_red);
            } else {
                pointPaperAudit.setImageResource(R.drawable.point_yes);
            }
        } else {
            pointPaperAudit.setVisibility(View.GONE);
        }
    }

    // 隐藏键盘
    private void hideKeyboard() {
        if (getActivity() != null) {
            // The activity check avoids a call while the fragment is detached; ttidTv is passed as
            // the view to hide the keyboard from.
            DeviceUtils.hideKeyboard(getActivity(), ttidTv);
        }
    }

    private void initViews(View view) {
        userFinishedLinear = (LinearLayout) view.findViewById(R.id.user_info_base_finished);
        userUnFinishedLinear = (LinearLayout) view.findViewById(R.id.user_info_base_unfinished);
        ttidTv = (TextView) view.findViewById(R.id.user_info_finished_ttid);
        unttidTv = (TextView) view.findViewById(R.id.user_info_unfinished_ttid);
        phoneFinishedTv = (TextView) view.findViewById(R.id.user_info_finished_phone);
        nameFinishedTv = (TextView) view.findViewById(R.id.user_info_finished_name);
        phoneUnFinishedTv = (TextView) view.findViewById(R.id.user_info_unfinished_phone);
        nameUnFinishedEt = (EditText) view.findViewById(R.id.user_info_unfinished_name);
        btnMale = (RadioButton) view.findViewById(R.id.sex_male);
        btnFemale = (RadioButton) view.findViewById(R.id.sex_femal);

        realNameTv = (TextView) get(view, R.id.user_info_real_name);
        personalInfoTv = (TextView) get(view, R.id.user_info_personal_info);
        carInfoTv = (TextView) get(view, R.id.user_info_car_info);
        carAuditTv = (TextView) get(view, R.id.user_info_carimg);
        paperAuditTv = (TextView) get(view, R.id.user_info_workpaper);

        pointRealName = (ImageView) get(view, R.id.point_img_real_name);
        pointPersonalInfo = (ImageView) get(view, R.id.point_img_personal_info);
        pointCarInfo = (ImageView) get(view, R.id.point_img_car_info);
        pointCarAudit = (ImageView) get(view, R.id.point_img_car_audit);
        pointPaperAudit = (ImageView) get(view, R.id.point_img_paper_audit);

        btnSure = (Button) get(view, R.id.user_info_submit);
    }

    private void initType() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if (!CollectionUtils.isEmpty(account)) {
            // The editable layout is shown only when neither state equals 2. Either state at 2
            // counts as finished: auth_state 2 with driver_state 0 shows the read-only layout.
            if (account.user.userCheck.auth_state != 2 && account.user.userCheck.driver_state != 2) {// 未完善
                userFinishedLinear.setVisibility(View.GONE);
                userUnFinishedLinear.setVisibility(View.VISIBLE);
                btnSure.setVisibility(View.VISIBLE);

                // Concatenating with an empty string turns the value into a string before it is
                // displayed.
                unttidTv.setText(account.user.bdcode + "");
                phoneUnFinishedTv.setText(account.user.mobile + "");
                nameUnFinishedEt.setText(account.user.family_name);
                if (account.user.sex == 2) {
                    btnFemale.setChecked(true);
                    btnMale.setChecked(false);
                } else {// 不是2，都认为是男
                    btnFemale.setChecked(false);
                    btnMale.setChecked(true);
                }
            } else {// 完善了
                userFinishedLinear.setVisibility(View.VISIBLE);
                userUnFinishedLinear.setVisibility(View.GONE);
                btnSure.setVisibility(View.GONE);

                ttidTv.setText(account.user.bdcode + "");
                phoneFinishedTv.setText(account.user.mobile + "");
                // Appends an honorific chosen by sex. With family_name "王" and sex 2 the text is
                // "王女士"; any other sex gives "王先生".
                nameFinishedTv.setText(account.user.family_name
                        + (account.user.sex == 2 ? "女士" : "先生"));
            }
        } else {// 账户为空，显示未完善的布局
            // With no account, the input fields are left as inflated.
            userFinishedLinear.setVisibility(View.GONE);
            userUnFinishedLinear.setVisibility(View.VISIBLE);
            btnSure.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        realNameTv.setOnClickListener(this);
        personalInfoTv.setOnClickListener(this);
        carInfoTv.setOnClickListener(this);
        carAuditTv.setOnClickListener(this);
        paperAuditTv.setOnClickListener(this);

        // The submit listener is registered even when the button is hidden, but clicks only reach
        // it while it is visible.
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_submit:// 保存信息
                // The name is trimmed, so input made only of spaces is treated as empty by
                // checkName.
                String name = nameUnFinishedEt.getText().toString().trim();
                checkName(name);
                break;

            case R.id.user_info_real_name:// 身份认证
                if (getActivity() != null)
                    startActivity(
                            new Intent(getActivity(), RealNameAuthActivity.class));
                break;

            case R.id.user_info_personal_info:// 个人信息
                if (getActivity() != null)
                    startActivity(
                            new Intent(getActivity(), PersonalInfoActivity.class));
                break;

            case R.id.user_info_car_info:// 车辆信息
                if (getActivity() != null)
                    startActivity(
                            new Intent(getActivity(), UserCarInfoActivity.class));
                break;

            case R.id.user_info_carimg:// 车辆照片
                if (getActivity() != null)
                    startActivity(
                            new Intent(getActivity(), UserCarAuditActivity.class));
                break;

            case R.id.user_info_workpaper:// 证件
                // Sends the user to real-name authentication, tagged with come_from =
                // paper_real_name, only when an account exists, the licence switch is open and
                // auth_state is 0 or 3. For example, with the switch open and auth_state 1, the
                // user goes straight to UserPaperAuditActivity. With no account, the user also
                // goes there.
                if (getActivity() != null) {
                    Account account = AppContainer.getInstance().getAccountManager().getAccount();
                    if (!CollectionUtils.isEmpty(account)
                            && RealNameSwitcher.isOpen(RealNameSwitcher.RealNameFrom.Licence)
                            && (account.user.userCheck.auth_state == 0
                                    || account.user.userCheck.auth_state == 3)) {
                        Intent in = new Intent(getActivity(), RealNameAuthActivity.class);
                        in.putExtra("come_from", "paper_real_name");
                        startActivity(in);
                    } else {
                        startActivity(
                                new Intent(getActivity(), UserPaperAuditActivity.class));
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Validation order: an empty name gives the "must input" toast, a name that is not only
     * Chinese characters gives the validation toast, and only a name that passes both checks is
     * uploaded.
     */
    private void checkName(String name) {
        if (StringUtils.isEmpty(name)) {
            toast(getString(R.string.name_need_input), Toast.LENGTH_SHORT);
        } else if (!StringUtils.isEmpty(name)
                && !StringCheckUtil.checkOnlyChineseChar(name)) {
            toast(getString(R.string.name_validate), Toast.LENGTH_SHORT);
        } else {
            upload(name);
        }
    }

    private void upload(final String name) {
        if (userInfoService == null) {
            userInfoService = restAdapter.create(UserInfoService.class);
        }
        // Sends 1, the name, and sex 2 when the female button is checked, otherwise 1. The call
        // goes through needLogin, and the result is observed on the main thread so the toasts and
        // button reads run on the UI thread. Request errors show a message from ErrorMessages.
        asyncRequest(() -> needLogin(() -> userInfoService.updateNameNSex(1, name, btnFemale.isChecked() ? 2 : 1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    UserInfoService.UpdateResult result = o;
                    if (result.success) {
                        toast(getString(R.string.save_success), Toast.LENGTH_SHORT);
                        Account account = AppContainer.getInstance().getAccountManager().getAccount();
                        // On success the cached account is updated in place with the saved values
                        // and then handed back to the account manager, so other screens reading
                        // the account see the new name and sex.
                        account.user.family_name = name;
                        account.user.sex = btnFemale.isChecked() ? 2 : 1;
                        AppContainer.getInstance().getAccountManager().updateAccount(account);
                    } else {
                        // When the server reports a failure, its ret_msg is shown as is, and the
                        // cached account is left unchanged.
                        toast(result.ret_msg, Toast.LENGTH_SHORT);
                    }
                }, throwable -> toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT)));
    }
}
