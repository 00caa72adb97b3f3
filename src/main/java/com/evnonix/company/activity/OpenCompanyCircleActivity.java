/*
 * Shows the steps a user must complete to open the company circle and keeps them in step with the
 * server. Each resume fetches the open status, stores it in SnsAccountManager and hands it to
 * dispatchState. dispatchState redraws the real-name, email and driver/invite rows, wires their
 * click targets and may announce that the circle is open. If the fetch fails, the last cached
 * status is redrawn instead. Both the title's back action and the hardware back key go to the
 * company feed rather than the previous screen.
 */
package com.evnonix.company.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.DriverIdentityActivity;
import com.evnonix.activity.PublishActivity;
import com.evnonix.community.activity.CompanyHomeFeedListActivity;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.company.account.SnsAccountUtil;
import com.evnonix.service.CompanyService;
import com.evnonix.service.CompanyService.CompanyOpenStatus;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

public class OpenCompanyCircleActivity extends TTBaseActivity {
    /**
     * Bound once in initViews; every handle method below writes to these, so they must be bound
     * before any status is dispatched.
     */
    private LinearLayout realNameLinear, realNameInnerLinear, emailLinear, driverLinear, invitedLinear;
    private TextView realNameTv, emailTv, driverTv, invitedTv, huoTv;
    private ImageView realNameImg, emailImg, driverImg, invitedImg;

    /**
     * Created lazily on the first load and reused on later resumes.
     */
    private CompanyService companyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_company);

        buildTitle(1, R.id.open_company_include, "开通" + SnsAccountUtil.getCircleName(), null);
        // Runs in onCreate, which the lifecycle always calls before onResume, so the views exist
        // before loadDataFromNet can dispatch a status into them.
        initViews();
    }

    private void initViews() {
        realNameLinear = (LinearLayout) get(this, R.id.company_step_realname_linear);
        realNameInnerLinear = (LinearLayout) get(this, R.id.company_step_inner_realname_linear);
        realNameTv = (TextView) get(this, R.id.company_step_realname_tv);
        realNameImg = (ImageView) get(this, R.id.company_step_realname_icon);

        emailLinear = (LinearLayout) get(this, R.id.company_email_linear);
        emailTv = (TextView) get(this, R.id.company_step_email_tv);
        emailImg = (ImageView) get(this, R.id.company_step_email_icon);

        driverTv = (TextView) get(this, R.id.company_step_become_driver);
        driverImg = (ImageView) get(this, R.id.company_step_become_driver_icon);

        invitedTv = (TextView) get(this, R.id.company_step_be_invited);
        invitedImg = (ImageView) get(this, R.id.company_step_be_invited_icon);

        driverLinear = (LinearLayout) get(this, R.id.company_driver_linear);
        invitedLinear = (LinearLayout) get(this, R.id.company_invited_linear);
        huoTv = (TextView) get(this, R.id.company_huo_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets rows refresh after the user returns from the email,
        // invite, driver or publish screens this activity starts.
        loadDataFromNet();
    }

    private void loadDataFromNet() {
        if (companyService == null) {
            companyService = restAdapter.create(CompanyService.class);
        }
        // The loading dialog is hidden in both the success and the error callback, so it cannot be
        // left showing.
        showLoadingDialog("加载中···", true);
        asyncRequest(() -> {
            // Results are observed on the Android main thread because both callbacks touch views
            // and show toasts.
            return needLogin(() -> {
                return companyService.companyOpenStatus();
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                                hideLoadingDialog();
                                // The cache is updated before drawing, so the error fallback and
                                // onActivityResult later work from the latest server status.
                                SnsAccountManager.getInstance().updateOpenStatus(data);
                                dispatchState(data);
                            },
                            error -> {
                                hideLoadingDialog();
                                toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);

                                // Falls back to a status cached by an earlier successful load;
                                // with no cache, the rows keep their layout defaults after the
                                // toast.
                                CompanyOpenStatus status = SnsAccountManager.getInstance().getStatus();
                                if (status != null) {
                                    dispatchState(status);
                                }
                            });
        });
    }

    /**
     * checkCompanyOpen runs last, so every row is updated before the opened dialog may cover the
     * screen.
     */
    private void dispatchState(CompanyOpenStatus data) {
        handleRealName(data);
        handleEmail(data);
        handleDriverAndInvite(data);
        checkCompanyOpen(data);
    }

    private void checkCompanyOpen(CompanyOpenStatus data) {
        // Both branches reduce to company_email == 2 with user_auth 0 or 1. For example, user_auth
        // 2 with company_email 2 shows no dialog, because real-name verification is still pending.
        if ((data.user_auth == 1 && data.company_email == 2) || (data.user_auth == 0 && data.company_email == 2)) {
            showCompanyOpenedDialog();
        }
    }

    private void showCompanyOpenedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // first shown and would otherwise replace it.
        dialog.getWindow().setContentView(R.layout.dialog_map_confirm);

        TextView title = (TextView) dialog.getWindow().findViewById(R.id.map_title);
        title.setText(SnsAccountUtil.getCircleName() + "已开通");
        TextView btn = (TextView) dialog.getWindow().findViewById(R.id.map_btn);
        btn.setText("我知道了");
        dialog.getWindow().findViewById(R.id.map_btn).setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(OpenCompanyCircleActivity.this, CompanyHomeFeedListActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing feed instance and removes the
            // activities above it. finish() then also drops this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
    }

    /**
     * States 0 and 1 look identical on screen; they differ only in where a tap goes. State 2 shows
     * the verified look. Any other value leaves the row untouched.
     */
    private void handleEmail(CompanyOpenStatus data) {
        switch (data.company_email) {
            case 0:
                emailTv.setText("公司邮箱认证");
                emailImg.setImageResource(R.drawable.open_company_no);
                goEmailAuth(0);
                break;
            case 1:
                emailTv.setText("公司邮箱认证");
                emailImg.setImageResource(R.drawable.open_company_no);
                goEmailAuth(1);
                break;
            case 2:
                emailTv.setText("已通过邮箱认证");
                emailTv.setTextColor(getResources().getColor(R.color.green));
                emailImg.setImageResource(R.drawable.open_company_yes);
                goEmailAuth(2);
                break;
        }
    }

    /**
     * The role mirrors company_email: 0 opens company selection, 1 opens code entry tagged with
     * its origin, and 2 only disables the row.
     */
    private void goEmailAuth(int role) {
        switch (role) {
            case 0:
                emailLinear.setEnabled(true);
                emailLinear.setOnClickListener(v -> {
                    Intent intent = new Intent(this, CompanyChoiceActivity.class);
                    startActivity(intent);
                });
                break;
            case 1:
                emailLinear.setEnabled(true);
                emailLinear.setOnClickListener(v -> {
                    Intent intent = new Intent(this, CodeAuthActivity.class);
                    intent.putExtra("come_from", "open_company_circle");
                    startActivity(intent);
                });
                break;
            case 2:
                // A disabled view ignores clicks, so a listener bound in an earlier state no
                // longer fires.
                emailLinear.setEnabled(false);
                break;
        }
    }

    /**
     * user_auth 0 hides the real-name row entirely. 1 shows it as verified. 2 shows it pending and
     * makes the inner row tappable.
     */
    private void handleRealName(CompanyOpenStatus data) {
        switch (data.user_auth) {
            case 0:
                realNameLinear.setVisibility(View.GONE);
                goRealNameAuth(false);
                break;
            case 1:
                realNameLinear.setVisibility(View.VISIBLE);
                realNameTv.setText("已通过实名认证");
                realNameTv.setTextColor(getResources().getColor(R.color.green));
                realNameImg.setImageResource(R.drawable.open_company_yes);
                goRealNameAuth(false);
                break;
            case 2:
                realNameLinear.setVisibility(View.VISIBLE);
                realNameTv.setText("实名认证");
                realNameImg.setImageResource(R.drawable.open_company_no);
                goRealNameAuth(true);
                break;
        }
    }

    /**
     * When ifNot is false, only the enabled flag changes; any listener from an earlier pending
     * state stays attached but cannot fire.
     */
    private void goRealNameAuth(boolean ifNot) {
        realNameInnerLinear.setEnabled(ifNot);
        if (ifNot) {
            realNameInnerLinear.setOnClickListener(v -> {
                Intent intent = new Intent(this, RealNameAuthActivity.class);
                intent.putExtra("come_from", "company_circle");
                // Request code 1 is the same code onActivityResult checks to detect a completed
                // real-name flow.
                startActivityForResult(intent, 1);
            });
        }
    }

    /**
     * driver_state 2 marks the user as a verified driver and hides the invite row. States 0, 1 and
     * 3 defer to invite: 1 shows only the invited row as done, and 2 shows both rows pending and
     * tappable. Other combinations change nothing.
     */
    private void handleDriverAndInvite(CompanyOpenStatus data) {
        switch (data.driver_state) {
            case 2:
                huoTv.setVisibility(View.GONE);
                driverTv.setText("已是认证车主");
                driverTv.setTextColor(getResources().getColor(R.color.green));
                driverImg.setImageResource(R.drawable.open_company_yes);

                invitedLinear.setVisibility(View.GONE);
                driverLinear.setVisibility(View.VISIBLE);
                driverLinear.setEnabled(false);
                break;
            case 0:
            case 1:
            case 3:
                switch (data.invite) {
                    case 1:
                        huoTv.setVisibility(View.GONE);
                        invitedLinear.setVisibility(View.VISIBLE);
                        driverLinear.setVisibility(View.GONE);
                        invitedTv.setText("已被邀请");
                        invitedTv.setTextColor(getResources().getColor(R.color.green));
                        invitedImg.setImageResource(R.drawable.open_company_yes);
                        invitedLinear.setEnabled(false);
                        break;
                    case 2:
                        invitedLinear.setVisibility(View.VISIBLE);
                        driverLinear.setVisibility(View.VISIBLE);
                        invitedTv.setText("被他人邀请");
                        invitedImg.setImageResource(R.drawable.open_company_no);
                        driverTv.setText("成为认证车主");
                        driverImg.setImageResource(R.drawable.open_company_no);
                        huoTv.setVisibility(View.VISIBLE);
                        goDriverAndInvite();
                        break;
                }
                break;
        }
    }

    /**
     * Both rows become enabled here because the verified branches of handleDriverAndInvite may
     * have disabled them on an earlier dispatch.
     */
    private void goDriverAndInvite() {
        invitedLinear.setEnabled(true);
        driverLinear.setEnabled(true);
        invitedLinear.setOnClickListener(v -> {
            startActivity(new Intent(this, NeedInvitedActivity.class));
        });
        driverLinear.setOnClickListener(v -> {
            Account account = AppContainer.getInstance().getAccountManager().getAccount();
            // Does nothing when CollectionUtils reports the account as empty, so the user field
            // below is only read on a present account.
            if (CollectionUtils.isEmpty(account)) return;
            // A driver with no published routes is first sent to publish one, with role_from 1.
            // Otherwise the driver identity screen opens.
            if (account.user.userBusiness.driver_route_count == 0) {//未发路线
                Intent intent = new Intent(this, PublishActivity.class);
                intent.putExtra("role_from", 1);
                startActivity(intent);
            } else {
                startActivity(new Intent(this, DriverIdentityActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult is delivered before onResume, so the real-name row turns verified
        // immediately from the cached status. The reload in onResume then redraws all rows from
        // fresh server data.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CompanyOpenStatus status = SnsAccountManager.getInstance().getStatus();
            if (status != null) {
                status.user_auth = 1;
                handleRealName(status);
            }
        }
    }

    @Override
    protected void callLeftBackClick() {
        // The base handling runs first; goBack then replaces the default return with navigation to
        // the company feed.
        super.callLeftBackClick();
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning true consumes the back key, so the default finish does not run alongside
            // goBack.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        Intent intent = new Intent(this, CompanyHomeFeedListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Called right after startActivity so this transition uses the left-enter and right-exit
        // animations.
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
        finish();
    }
}
