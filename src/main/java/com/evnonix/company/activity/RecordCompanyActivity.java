/*
 * Collects a company name and email, checks them on the device, and submits them through
 * CompanyService. Clicking the submit button runs goReport. It creates the service from
 * restAdapter on first use, runs the checks in a fixed order, and either toasts the first failure
 * or shows a loading dialog and sends the request. On success it opens RecordResultActivity with
 * the returned record and closes this form. On failure it hides the dialog and reports the error.
 * Both the hardware back key and the title back button go to CompanyHomeFeedListActivity through
 * goBack.
 */
package com.evnonix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.community.activity.CompanyHomeFeedListActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.service.CompanyService;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class RecordCompanyActivity extends TTBaseActivity {

    private EditText nameEt;
    private EditText emailEt;
    private Button btnSubmit;

    private CompanyService companyService;

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing CompanyHomeFeedListActivity and
     * removes the screens above it, instead of stacking a new copy. finish then removes this form,
     * and the transition makes the move look like a step backward.
     */
    private void goBack() {
        Intent intent = new Intent(this, CompanyHomeFeedListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
        finish();
    }

    @Override
    protected void callLeftBackClick() {
        super.callLeftBackClick();
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_company);
        buildTitle(1, R.id.record_company_include, "\u6c42\u6536\u5f55", null);
        initViews();
        setListener();
    }

    private void initViews() {
        this.nameEt = (EditText) get(this, R.id.record_company_name_et);
        this.emailEt = (EditText) get(this, R.id.record_company_email_et);
        this.btnSubmit = (Button) get(this, R.id.btn_company_submit);
    }

    private void setListener() {
        btnSubmit.setOnClickListener(v -> goReport());
    }

    /**
     * The service is created on the first submit and reused for later submits from the same
     * activity.
     */
    private void goReport() {
        if (companyService == null) {
            companyService = restAdapter.create(CompanyService.class);
        }

        // Both inputs are trimmed before the checks, so a name typed as "  A " counts as length 1
        // and fails the length check.
        String companyName = nameEt.getText().toString().trim();
        String companyEmail = emailEt.getText().toString().trim();

        // Only the first failing check shows a toast. For example, a one-character name with an
        // empty email reports the name error, and the email is not checked.
        if (StringUtils.isEmpty(companyName)) {
            toast("请输入公司名称", 0);
        } else if (companyName.length() < 2) {
            toast("请输入正确的公司名称", 0);
        } else if (StringUtils.isEmpty(companyEmail)) {
            toast("请填写您的公司邮箱地址", 0);
        } else if (!StringValidator.isEmail(companyEmail)) {
            toast("请填写正确的邮箱地址", 0);
        } else {
            // Every outcome of the request hides this dialog, whether it succeeds or fails.
            showLoadingDialog("提交中...", true);
            // Results are observed on the main thread because both callbacks touch views and start
            // activities.
            asyncRequest(() -> needLogin(() -> {
                return companyService.companyRecord(companyName, companyEmail);
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                hideLoadingDialog();
                CompanyService.CompanyRecord record = result;
                Intent intent = new Intent(this, RecordResultActivity.class);
                // RecordResultActivity reads this record back under the same "result" key with
                // getSerializableExtra, so the two keys must stay equal.
                intent.putExtra("result", record);
                startActivity(intent);
                // Finishing here removes the filled-in form from the back stack once the server
                // has accepted it.
                finish();
            }, e -> {
                hideLoadingDialog();
                // An HttpIssueException carries the server's code and message for the dialog. Any other
                // error gets a generic toast.
                if (e instanceof HttpIssueException) {
                    int code = ((HttpIssueException) e).code;
                    showIKnowDialog(((HttpIssueException) e).message, code);
                } else {
                    showToast(e);
                }
            }));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to goBack, so the default back behaviour does not run. Every
        // other key goes to the base class.
        boolean handled;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            goBack();
            handled = true;
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
