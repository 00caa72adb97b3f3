/*
 * Fetches the user's wallet summary each time the screen resumes and shows it. It fills the
 * balance, income, consume and deposit labels and a list of records, and stores the result in
 * TakeCashManager. onCreateView inflates the layout, looks up the views and wires the click
 * listeners. onResume then calls obtainData, whose success handler calls bindData on the main
 * thread. Clicking a panel opens CashRecordListActivity with a "type" extra of 1, 2 or 3 for the
 * income, consume and deposit panels, and with no extra for the see-more button.
 */
package com.evnonix.takecash.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.activity.UserWalletActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.takecash.CashAdapter;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.takecash.TakeCashService;
import com.evnonix.newpage.cash.activity.CashRecordListActivity;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.PriceFormatter;

import rx.android.schedulers.AndroidSchedulers;

public class UserWalletFragment extends TTBaseFragment implements View.OnClickListener {

    private CashAdapter adapter;
    /**
     * Created lazily from restAdapter on the first obtainData call and reused on later resumes.
     */
    TakeCashService takeCashService;
    /**
     * Inflated once in initViews; it holds btnMore and the bottom bar, so those views appear only
     * when this footer is attached to the list.
     */
    private View footer;
    private TextView totalIncome, empty;
    private ListView listView;
    private Button btnMore;
    private LinearLayout bottom;
    private TextView walletIncome, walletConsume, walletDeposit;//收入， 支出， 保证金
    private LinearLayout linearIncome, linearConsume, linearDeposit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_wallet, null);
        initViews(v);
        setListener();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests new data on every resume, so returning from an activity opened by onClick
        // triggers another request.
        obtainData();
    }

    private void obtainData() {
        if (takeCashService == null) {
            takeCashService = restAdapter.create(TakeCashService.class);
        }
        showLoadingDialog("加载中···", true);

        // The call is wrapped in needLogin, and results are observed on the main thread because
        // both handlers touch views.
        asyncRequest(() -> needLogin(() -> takeCashService.getIncome())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    TakeCashService.UserIncomeResult result = r;
                    hideLoadingDialog();
                    ((UserWalletActivity) getActivity()).getRightText().setVisibility(View.VISIBLE);
                    bindData(result);
                    TakeCashManager.getInstance().setIncome(result);
                }, o -> {
                    Throwable e = o;
                    hideLoadingDialog();
                    // Errors that are not HttpIssueException only close the loading dialog and show no
                    // toast.
                    if (e instanceof HttpIssueException) {
                        // Only error code 6 combined with this exact server message leads to the
                        // long toast and LoginActivity. Other HttpIssueException cases show a
                        // short toast with the text from ErrorMessages.
                        if (((HttpIssueException) e).code == 6 && ((HttpIssueException) e).message.equals("获取用户信息失败")) {
                            toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                        }
                    }
                }));
    }

    private void bindData(TakeCashService.UserIncomeResult result) {
        // The "" + prefix turns each formatted amount into a String for setText.
        totalIncome.setText("" + PriceFormatter.formatCentsInt(result.balance));
        walletIncome.setText("" + PriceFormatter.formatCentsInt(result.income));
        walletConsume.setText("" + PriceFormatter.formatCentsInt(result.consume));
        walletDeposit.setText("" + PriceFormatter.formatCentsInt(result.deposit));
        // A null list and an empty list are treated alike: the empty label replaces the list.
        if (result.incomes == null || result.incomes.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The footer is chosen only on the first non-empty bind, because the adapter is
            // created once. Later binds only pass the new list to adapter.update and never add
            // another footer.
            if (adapter == null) {
                if (result.has == false) {
                    // When has is false, a plain single-line view is used as the footer instead of
                    // the see-more footer.
                    View view = View.inflate(getActivity(), R.layout.view_single_line, null);
                    listView.addFooterView(view);
                } else {
                    listView.addFooterView(footer);
                }
                // The footer is added before setAdapter because older ListView versions accept
                // footers only before an adapter is set.
                adapter = new CashAdapter(getActivity(), result.incomes);
                listView.setAdapter(adapter);
            } else {
                adapter.update(result.incomes);
            }
        }
        // Runs on every bind, even when the list is empty. bottom sits inside footer, so it shows
        // only when that footer was the one attached.
        if (result.has == false) {
            bottom.setVisibility(View.GONE);
        } else {
            bottom.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View v) {
        footer = View.inflate(getActivity(), R.layout.view_user_wallet_footer, null);
        totalIncome = get(v, R.id.user_wallet_number);
        empty = get(v, R.id.user_wallet_empty);
        listView = get(v, R.id.user_wallet_list);

        // These two views are looked up in footer, not in the fragment layout v.
        btnMore = get(footer, R.id.btn_see_more);
        bottom = get(footer, R.id.user_wallet_bottom_linear);
        walletIncome = get(v, R.id.user_wallet_income);
        walletConsume = get(v, R.id.user_wallet_consume);
        walletDeposit = get(v, R.id.user_wallet_deposit);
        linearIncome = get(v, R.id.linear_income);
        linearConsume = get(v, R.id.linear_consume);
        linearDeposit = get(v, R.id.linear_deposit);
    }

    private void setListener() {
        btnMore.setOnClickListener(this);
        linearIncome.setOnClickListener(this);
        linearConsume.setOnClickListener(this);
        linearDeposit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id. btnMore and the three panels all share this listener
        // through setListener.
        switch (v.getId()) {
            case R.id.btn_see_more:
                // getActivity returns null once the fragment is detached, so no Intent is built in
                // that case.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CashRecordListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.linear_income:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CashRecordListActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.linear_consume:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CashRecordListActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.linear_deposit:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CashRecordListActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
                break;
        }
    }
}
