/*
 * Builds a bank picker. onCreate asks UserService for the bank list once and moves the reply to
 * the main thread. Only then does it fill the list and attach the click handler, so taps made
 * before the reply arrives do nothing. The request is registered through addSubscription, and
 * failures go to handleError.
 */
package com.evnonix.newpage.cash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Lists banks fetched from the server. Tapping one returns that bank to the caller under the
 * "bank" extra with RESULT_OK, then closes this screen.
 */
public class BankListActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "选择开户银行名称");
        setContentView(R.layout.activity_bank_list);
        mListView = (ListView) findViewById(R.id.bank_sort_list);

        addSubscription(mRestAdapter.create(UserService.class).getBankList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // With a zero total the list stays empty and nothing can be picked.
                    if (result.total == 0) {
                        return;
                    }
                    // Each row binds only the bank's name. The adapter and the click handler both
                    // read result.result, so a row's position always points at the bank shown in
                    // it.
                    BaseListAdapter<UserService.Bank> adapter = new BaseListAdapter<>(this, R.layout.adapter_list_item, result.result,
                            (position, view, item) -> ((TextView) view.findViewById(R.id.adapter_list_item)).setText(((UserService.Bank) item).bankname));
                    mListView.setAdapter(adapter);
                    mListView.setFastScrollEnabled(true);
                    mListView.setOnItemClickListener((parent, view, position, id) -> {
                        Intent intent = new Intent();
                        // The whole Bank object is passed back, not just its name, so the caller
                        // gets every field the server sent.
                        intent.putExtra("bank", result.result.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    });
                }, this::handleError));
    }
}
