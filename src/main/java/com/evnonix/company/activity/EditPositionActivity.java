/*
 * Lets the user edit the position and project held on the stored account's passedEmail record.
 * onCreate binds the views, sets labels and hints from SnsAccountUtil, prefills the current
 * values, and wires the save button. On save, both fields are trimmed and must be non-empty and at
 * least two characters long. They are then sent through CompanyService.updateProject inside
 * needLogin and asyncRequest. On success the same values are written back into the locally held
 * SnsAccount, so the screen prefills them next time.
 */
package com.evnonix.company.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.company.account.SnsAccount;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.company.account.SnsAccountUtil;
import com.evnonix.service.CompanyService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class EditPositionActivity extends TTBaseActivity {
    private EditText positionEt, projectEt;
    private TextView positionTv, projectTv;

    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_position);
        buildTitle(1, R.id.edit_position_include, "编辑岗位信息", null);

        // initViews must run first because initHint, initData and setListener all dereference the
        // view fields it assigns; moving it later would throw a NullPointerException.
        initViews();
        initHint();
        initData();
        setListener();
    }

    private void initData() {
        SnsAccount account = SnsAccountManager.getInstance().getSnsAccount();
        // Prefilling happens only when an account and its passedEmail both exist; otherwise the
        // fields stay empty and show the hints set by initHint.
        if(account != null && account.passedEmail != null) {
            positionEt.setText(account.passedEmail.position);
            projectEt.setText(account.passedEmail.project);
        }
    }

    private void initHint() {
        positionTv.setText(SnsAccountUtil.getPosition() + ":");
        projectTv.setText(SnsAccountUtil.getProject() + ":");
        positionEt.setHint(SnsAccountUtil.getPositionHint());
        projectEt.setHint(SnsAccountUtil.getProjectHint());
    }

    private void initViews() {
        positionEt = get(this, R.id.edit_position_company_et);
        projectEt = get(this, R.id.edit_position_project_et);
        positionTv = get(this, R.id.edit_position_name);
        projectTv = get(this, R.id.edit_position_project);
        btnSave = get(this, R.id.btn_save);
    }

    private void setListener() {
        btnSave.setOnClickListener(v -> uploadPosition());
    }

    /**
     * Created lazily from the inherited restAdapter on the first save and reused for later saves.
     */
    private CompanyService companyService;

    private void uploadPosition() {
        if (companyService == null) {
            companyService = restAdapter.create(CompanyService.class);
        }

        // Both values are trimmed before validation, so whitespace-only input counts as empty and
        // the length check counts trimmed characters: " A " becomes "A", length 1, and is rejected
        // by the second check.
        String position = positionEt.getText().toString().trim();
        String project = projectEt.getText().toString().trim();
        if (StringUtils.isEmpty(position)) {
            toast("请填写您的" + SnsAccountUtil.getPosition(), Toast.LENGTH_SHORT);
            return;
        }
        else if(position.length() < 2) {
            toast("请填写正确的" + SnsAccountUtil.getPosition(), Toast.LENGTH_SHORT);
            return;
        }

        if (StringUtils.isEmpty(project)) {
            toast("请填写您所在的" + SnsAccountUtil.getProject(), Toast.LENGTH_SHORT);
            return;
        }
        else if(project.length() < 2) {
            toast("请填写正确的" + SnsAccountUtil.getProject(), Toast.LENGTH_SHORT);
            return;
        }

        showLoadingDialog("提交中...", true);
        // The callbacks run on the main thread because they close the dialog and show toasts; the
        // lambdas capture the trimmed position and project, so later edits to the fields don't
        // change what is sent or cached.
        asyncRequest(() -> needLogin(() -> companyService.updateProject(position, project))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obj -> {
                    hideLoadingDialog();
                    toast("保存成功！", Toast.LENGTH_SHORT);

                    // The cached account is changed and persisted through updateSnsAccount only
                    // when passedEmail exists; without it the save succeeds on the server but
                    // nothing is cached.
                    SnsAccount account = SnsAccountManager.getInstance().getSnsAccount();
                    if(account.passedEmail != null) {
                        account.passedEmail.position = position;
                        account.passedEmail.project = project;
                        SnsAccountManager.getInstance().updateSnsAccount(account);
                    }
                }, e -> {
                    // On failure the dialog is closed and the message from ErrorMessages is shown;
                    // the cached account keeps its old values.
                    hideLoadingDialog();
                    toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                }));
    }

}
