/*
 * Shows a dialog with two share targets and a cancel button. Tapping a target hands the share to
 * ShareUtils with a target code and a source read from the launching intent, then closes the
 * dialog. On creation the dialog also resets the share manager's stored order id to 0, so reports
 * made afterwards carry no order unless one is set again.
 */
package com.evnonix.wxapi;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.BaseDialogActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.utils.ShareUtils;

public class WXShareActivity extends BaseDialogActivity implements View.OnClickListener{

    private String ttid = "";
    private LinearLayout leftLinear,rightLinear;
    private TextView cancelTv;

    private ShareUtils.ShareSource getShareFrom(){
        // A missing extra falls back to 1. The extra is a numeric string, and a non-numeric value
        // makes parseInt throw.
        int shareFrom = 1;
        if (getIntent().hasExtra("sharefrom")){
            shareFrom = Integer.parseInt(getIntent().getStringExtra("sharefrom"));
        }
        // 1 maps to Comment, 3 to UserCenter, and any other number, for example 2, to Coupon.
        return shareFrom == 1 ? ShareUtils.ShareSource.Comment : (shareFrom == 3 ? ShareUtils.ShareSource.UserCenter : ShareUtils.ShareSource.Coupon);
    }

    private void initViews(){
        leftLinear = (LinearLayout) findViewById(R.id.wx_share_left);
        rightLinear = (LinearLayout) findViewById(R.id.wx_share_right);
        cancelTv = (TextView) findViewById(R.id.wx_share_cancel);
    }

    private void setListener(){
        cancelTv.setOnClickListener(this);
        leftLinear.setOnClickListener(this);
        rightLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.wx_share_left:
                // 0: share to a WeChat chat session
                ShareUtils.share(this, 0, getShareFrom());
                finish();
                break;
            case R.id.wx_share_right:
                // 1: share to the WeChat timeline
                ShareUtils.share(this, 1, getShareFrom());
                finish();
                break;
            case R.id.wx_share_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, since Android rejects window features requested
        // after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wx_share);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_mark_bg));
        ttid = AppContainer.getInstance().getAccountManager().getAccount().user.bdcode;
        initViews();
        setListener();
        // Clearing the id also persists 0, so the next WXShareManager.report() takes the branch
        // without an order.
        WXShareManager.getInstance().setBookorderId(0);
    }
}
