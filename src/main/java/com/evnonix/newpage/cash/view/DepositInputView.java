/*
 * Lets the user give a depositor name, either by showing a verified real name in a label or by
 * typing it into an edit box. Each constructor inflates the same layout into this view, caches its
 * child views and starts in the unverified state. buildRealNameAuthed then chooses which control
 * is visible, and getText reads from whichever control that call selected.
 */
package com.evnonix.newpage.cash.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.cash.util.DepositUtil;
import com.evnonix.page.usercenter.UserCenterManager;

public class DepositInputView extends LinearLayout {
    private LinearLayout depositLinear;
    private TextView nameTv;
    private TextView hintTv;
    private EditText inputEt;

    /**
     * Set only by buildRealNameAuthed and chooses the source getText reads, so until that call
     * runs, getText returns the trimmed edit-box text.
     */
    private boolean isAuthed;

    public DepositInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DepositInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public DepositInputView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below only work after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.view_deposit_name, this);

        depositLinear = (LinearLayout) findViewById(R.id.view_deposit_linear);
        nameTv = (TextView) findViewById(R.id.view_deposit_name_tv);
        hintTv = (TextView) findViewById(R.id.view_deposit_hint_tv);
        inputEt = (EditText) findViewById(R.id.view_deposit_et);

        isAuthed = false;
    }

    // 已实名认证时显示认证姓名，否则显示姓名输入框
    public boolean buildRealNameAuthed() {
        NewAccount account = AccountManager.getInstance().getAccount();
        // With no usable account, visibility and isAuthed are left as they were, so the result of
        // an earlier call still decides what getText returns.
        if (NewAccount.isEmpty(account)) {
            return false;
        }

        if (UserCenterManager.getInstance().isAuthed()) {
            depositLinear.setVisibility(View.VISIBLE);
            inputEt.setVisibility(View.GONE);
            String realName = DepositUtil.getName(account);
            nameTv.setText(realName);

            // isAuthed follows the branch taken, so getText reads the name label only while
            // verified.
            isAuthed = true;
            return true;
        } else {
            depositLinear.setVisibility(View.GONE);
            inputEt.setVisibility(View.VISIBLE);
            isAuthed = false;
            return false;
        }
    }

    public EditText getInputEt() {
        return inputEt;
    }

    public TextView getNameTv() {
        return nameTv;
    }

    /**
     * Both branches trim, so a name made only of spaces comes back as an empty string.
     */
    public String getText() {
        if (isAuthed) {
            return nameTv.getText().toString().trim();
        } else {
            return inputEt.getText().toString().trim();
        }
    }
}
