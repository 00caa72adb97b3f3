/*
 * Shows the outcome of a company record request. initViews reads the CompanyRecord that
 * RecordCompanyActivity passed under the "result" extra and writes its name, email and number into
 * the layout. Both the hardware back key and the title back button go to
 * CompanyHomeFeedListActivity rather than to the previous screen.
 */
package com.evnonix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.community.activity.CompanyHomeFeedListActivity;
import com.evnonix.service.CompanyService;

/**
 * 求收录结果
 */
public class RecordResultActivity extends TTBaseActivity {

    private void initViews() {
        // This screen expects to be started with the "result" extra, which RecordCompanyActivity
        // sets only after a successful submit. record is used below without a check.
        CompanyService.CompanyRecord record = (CompanyService.CompanyRecord) getIntent().getSerializableExtra("result");
        TextView nameTv = (TextView) get(this, R.id.record_company_name_tv);
        TextView emailTv = (TextView) get(this, R.id.record_company_email_tv);
        TextView resultNumTv = (TextView) get(this, R.id.record_result_num);
        TextView text1 = (TextView) get(this, R.id.record_result_text1);
        TextView text2 = (TextView) get(this, R.id.record_result_text2);
        nameTv.setText(record.company_name);
        emailTv.setText(record.company_email);
        // When num is 0, the count and its leading text are hidden and the second text is replaced
        // with a pending notice. Any other value, such as 3, is shown as "3" through string
        // concatenation.
        if (record.num == 0) {
            text1.setVisibility(View.GONE);
            resultNumTv.setVisibility(View.GONE);
            text2.setText("申请已提交，成功收录后我们会通知您");
        } else {
            resultNumTv.setText(record.num + "");
        }
    }

    @Override
    protected void callLeftBackClick() {
        super.callLeftBackClick();
        goBack();
    }

    /**
     * The flags reuse an existing feed-list instance and clear the screens above it. finish then
     * closes this result screen.
     */
    private void goBack() {
        Intent intent = new Intent(this, CompanyHomeFeedListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_company_result);
        buildTitle(1, R.id.record_company_result_include, "\u7533\u8bf7\u5df2\u63d0\u4ea4", null);
        // This runs after setContentView because get looks up views in the inflated layout.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
