/*
 * Shows a real-name verification panel in one of two layouts: a finished one with ID card number
 * and name, or an input form with three EditTexts. initType picks the layout once from
 * RealNameAuditManager's state. Callers then switch it with updateToFinished or updateToUnFinished
 * and read the input through the EditText getters.
 */
package com.evnonix.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.account.Account;
import com.evnonix.app.AppContainer;
import com.evnonix.usercenter.RealNameAuditManager;
import com.evnonix.utils.CollectionUtils;

public class RealNameAuthView extends LinearLayout {
    private EditText accountEt;
    private EditText frontNameEt;
    private EditText backNameEt;

    private TextView accountTv;
    private TextView nameTv;

    private LinearLayout authedLinear;
    private LinearLayout unAuthLinear;

    public RealNameAuthView(Context context) {
        super(context);
        initViews();
    }

    public RealNameAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Fills the finished layout from the account's userCheck record, joining first_name and
     * second_name with no separator, e.g. "A" and "B" give "AB". An empty account shows the layout
     * with its previous text.
     */
    private void changeToFinished() {
        authedLinear.setVisibility(VISIBLE);
        unAuthLinear.setVisibility(GONE);
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if (!CollectionUtils.isEmpty(account)) {
            accountTv.setText(account.user.userCheck.idcard);
            nameTv.setText(account.user.userCheck.first_name + account.user.userCheck.second_name);
        }
    }

    private void changeToUnFinished() {
        authedLinear.setVisibility(GONE);
        unAuthLinear.setVisibility(VISIBLE);
    }

    private void initType() {
        int status = RealNameAuditManager.getInstance().getAuthState();
        // states 1 and 2 show the finished layout, every other state the input form
        switch (status) {
            case 1:
            case 2:
                changeToFinished();
                break;
            default:
                changeToUnFinished();
                break;
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_realname_auth, this);

        authedLinear = (LinearLayout) findViewById(R.id.auth_finished);
        unAuthLinear = (LinearLayout) findViewById(R.id.auth_unfinished);

        accountEt = (EditText) findViewById(R.id.real_name_auth_account);
        frontNameEt = (EditText) findViewById(R.id.real_name_auth_front);
        backNameEt = (EditText) findViewById(R.id.real_name_auth_back);
        accountTv = (TextView) findViewById(R.id.real_name_auth_id_card);
        nameTv = (TextView) findViewById(R.id.real_name_auth_name);

        // Must come after the lookups above, since both layout branches use the found views.
        initType();
    }

    /**
     * The view does not read or check these fields itself; callers take the input through these
     * getters.
     */
    public EditText getAccountEt() {
        return accountEt;
    }

    public EditText getBackNameEt() {
        return backNameEt;
    }

    public EditText getFrontNameEt() {
        return frontNameEt;
    }

    /**
     * Same layout switch as changeToFinished, but the shown values come from the caller rather
     * than the stored account.
     */
    public void updateToFinished(String idCard, String realName) {
        authedLinear.setVisibility(VISIBLE);
        unAuthLinear.setVisibility(GONE);
        accountTv.setText(idCard);
        nameTv.setText(realName);
    }

    public void updateToUnFinished() {
        authedLinear.setVisibility(GONE);
        unAuthLinear.setVisibility(VISIBLE);
    }
}
