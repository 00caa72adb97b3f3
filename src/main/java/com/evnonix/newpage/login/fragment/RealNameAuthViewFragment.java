/*
 * Shows the current account's verified ID card number and real name, read-only. onCreateView
 * inflates the layout, binds the two views and fills them from AccountManager straight away. The
 * values therefore reflect the account as it stood when the view was created.
 */
package com.evnonix.newpage.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.fragment.BaseFragment;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;

/**
 * Realname auth view fragment.
 */
public class RealNameAuthViewFragment extends BaseFragment {

    @InjectView(R.id.tv_id_card)
    TextView mTextViewIDCard;
    @InjectView(R.id.tv_real_name)
    TextView mTextViewRealName;

    /**
     * When NewAccount.isEmpty reports the account empty, both views keep their layout text;
     * otherwise account.user.auth is read directly.
     */
    private void initData() {
        NewAccount account = AccountManager.getInstance().getAccount();
        if (!NewAccount.isEmpty(account)) {
            mTextViewIDCard.setText(account.user.auth.idcard);
            mTextViewRealName.setText(account.user.auth.realname);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realname_auth_success, null);
        ButterKnife.inject(this, view);
        initData();
        return view;
    }
}
