/*
 * Collects a company email prefix, a position and a project for the company passed in as the
 * "company" extra, checks them and sends them to the server. onCreate reads the bean before
 * initViews, because initViews shows the bean's email as the fixed suffix; initHint then fills
 * labels and hints from SnsAccountUtil. On submit, goReport checks the fields in order and stops
 * at the first failure with a toast, then calls addEmail. Success opens CodeAuthActivity and
 * closes this screen; errors show a toast or, for server code 1103, a dialog with the server's
 * message.
 */
package com.evnonix.company.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.company.account.SnsAccountUtil;
import com.evnonix.company.model.CompanyBean;
import com.evnonix.service.BaseResponse;
import com.evnonix.service.CompanyService;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CompanyInfoActivity extends TTBaseActivity {

    private Button btnSubmit;
    private TextView positionTv, projectTv;

    private EditText emailPrefixEt, positionEt, projectEt;

    private TextView emailSuffixTv;
    private CompanyBean companyBean;

    private CompanyService companyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_info);

        buildTitle(1, R.id.company_info_include, "填写相关信息", null);

        obtainBean();
        initViews();
        initHint();
        setListener();
    }

    private void initHint() {
        // Labels get a trailing colon; the same SnsAccountUtil names reappear in the validation
        // toasts in goReport.
        positionTv.setText(SnsAccountUtil.getPosition() + ":");
        projectTv.setText(SnsAccountUtil.getProject() + ":");

        positionEt.setHint(SnsAccountUtil.getPositionHint());
        projectEt.setHint(SnsAccountUtil.getProjectHint());
    }

    private void obtainBean() {
        // If the extra is absent this is null, the suffix stays blank and submission later stops
        // silently.
        companyBean = (CompanyBean) getIntent().getSerializableExtra("company");
    }

    private void initViews() {
        emailPrefixEt = get(this, R.id.record_company_prefix_et);
        emailSuffixTv = get(this, R.id.record_company_suffix);
        positionEt = get(this, R.id.record_company_position_et);
        projectEt = get(this, R.id.record_company_project_et);
        positionTv = get(this, R.id.company_info_position_name);
        projectTv = get(this, R.id.company_info_project_name);

        btnSubmit = get(this, R.id.btn_company_submit);

        if (companyBean != null)
            emailSuffixTv.setText(companyBean.email);
    }

    private void setListener() {
        btnSubmit.setOnClickListener((View v) -> goReport());
    }

    private void goReport() {
        if (companyService == null) {
            companyService = restAdapter.create(CompanyService.class);
        }

        // Each field is trimmed, so input of only spaces counts as empty.
        String prefix = emailPrefixEt.getText().toString().trim();
        String position = positionEt.getText().toString().trim();
        String project = projectEt.getText().toString().trim();

        if (StringUtils.isEmpty(prefix)) {
            toast("请填写您的公司邮箱地址", Toast.LENGTH_SHORT);
            return;
        } else if (companyBean == null) {
            return;
        } else if (!StringValidator.isEmail(prefix + companyBean.email)) {
            toast("请填写正确的邮箱地址", Toast.LENGTH_SHORT);
            return;
        }

        if (StringUtils.isEmpty(position)) {
            toast("请填写您的" + SnsAccountUtil.getPosition(), Toast.LENGTH_SHORT);
            return;
        } else if (position.length() < 2) {
            toast("请填写正确的" + SnsAccountUtil.getPosition(), Toast.LENGTH_SHORT);
            return;
        }

        if (StringUtils.isEmpty(project)) {
            toast("请填写您所在的" + SnsAccountUtil.getProject(), Toast.LENGTH_SHORT);
            return;
        } else if (project.length() < 2) {
            toast("请填写正确的" + SnsAccountUtil.getProject(), Toast.LENGTH_SHORT);
            return;
        }

        showLoadingDialog("", true);
		// addEmail is called with the prefix, the company id, the position and the project, all
		// captured from this submission.
		asyncRequest(() ->
                needLogin(() -> companyService.addEmail(prefix, companyBean.id, position, project))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                response -> {
                                    hideLoadingDialog();
                                    goCodeAuth();
                                },
                                error -> {
                                    hideLoadingDialog();
                                    // HttpIssueException carries the server's code and message;
                                    // only code 1103 uses that message in a dialog, while other
                                    // codes and all other errors get a toast from ErrorMessages.
                                    if (error instanceof HttpIssueException) {

                                        int errorCode = ((HttpIssueException) error).code;
                                        String errorMessage = ((HttpIssueException) error).message;
                                        switch (errorCode) {
                                            case 1103:
                                                showCodeIceDialog(errorMessage);
                                                break;
                                            default:
                                                toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
                                                break;
                                        }
                                    } else {
                                        toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
                                    }
                                }
                        )
				);
    }

    private void showCodeIceDialog(String tips) {

        AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first and its window content then replaced with the custom layout,
        // so the title and button looked up below come from that layout.
        confirmDialog.show();
        confirmDialog.getWindow().setContentView(R.layout.dialog_map_confirm);

        TextView title = (TextView) confirmDialog.getWindow().findViewById(R.id.map_title);
        TextView confirm = (TextView) confirmDialog.getWindow().findViewById(R.id.map_btn);
        title.setText(tips);
        confirm.setText("我知道了");
        // The button only dismisses the dialog, leaving the user on the form to change the input.
        confirm.setOnClickListener((View v) -> confirmDialog.dismiss());
    }

    private void goCodeAuth() {
        toast("发送成功！", Toast.LENGTH_SHORT);

        Intent intent = new Intent(this, CodeAuthActivity.class);
        // The "type" extra this screen received, or 0 if absent, is passed on unchanged to
        // CodeAuthActivity.
        intent.putExtra("type", getIntent().getIntExtra("type", 0));
        startActivity(intent);

        // Finishing here means back from the code screen does not return to this form.
        finish();
    }
}
