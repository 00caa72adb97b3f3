/*
 * Shows a list of banks fetched from the user service and hands the tapped one back to the calling
 * screen. onCreate builds the service from the shared RestAdapter and requests the bank list. On
 * the main thread it installs a BankListAdapter over the returned banks and a click listener. A
 * tap puts the chosen bank into the "bank" extra of the result Intent, sets RESULT_OK and closes
 * the activity. The nested adapter renders each bank's name in a recycled list row.
 */
package com.evnonix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.keys.AppContainer;
import com.evnonix.service.UserService;
import com.evnonix.takecash.activitys.DepositToBankActivity;
import com.evnonix.utils.ErrorMessages;

import java.util.List;

import retrofit.RestAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BankListActivity extends BaseActivity {

    RestAdapter restAdapter;
    private ListView listview;
    UserService userService;
    private List<UserService.Bank> banks;
    private UserService.Bank selectedBank;

    private Observable<UserService.BankResult> getBanks() {
        return userService.getBankList();
    }

    private void initViews() {
        listview = (ListView) findViewById(R.id.bank_sort_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restAdapter has to be assigned here, before the create call below, because getBanks uses
        // userService and that service is built from this adapter.
        restAdapter = AppContainer.getInstance().getRestAdapter();
        setContentView(R.layout.activity_bank_list);
        setTitle("\t\t选择开户银行名称");
        userService = restAdapter.create(UserService.class);
        selectedBank = (UserService.Bank)this.getIntent().getSerializableExtra("bank");
        initViews();

        // The subscriber touches the ListView and finishes the activity, so results are delivered
        // on the main thread.
        asyncRequest(() -> getBanks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // When total is zero no adapter or click listener is installed, so the list
                    // stays empty.
                    if (result.total == 0) {
                        return;
                    }

                    banks = result.result;
                    listview.setAdapter(new BankListAdapter(banks));
                    listview.setFastScrollEnabled(true);
                    // position indexes banks directly, which matches the rows because the adapter
                    // renders that same list in the same order; tapping the third row returns
                    // banks.get(2).
                    listview.setOnItemClickListener((parent, view, position, id) -> {
                            Intent intent=new Intent(this, DepositToBankActivity.class);
                            intent.putExtra("bank", banks.get(position));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                    });
                }, e -> {
                    // A failed request only shows a short toast with text from ErrorMessages and
                    // leaves the list as it was.
                    toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                })
        );

    }

    class BankListAdapter extends BaseAdapter {

        class ViewHolder {
            TextView name;
        }

        private List<UserService.Bank> bankList;

        BankListAdapter(List<UserService.Bank> bankList) {
            this.bankList = bankList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView requests no row views.
            return bankList == null ? 0 : bankList.size();
        }

        @Override
        public UserService.Bank getItem(int i) {
            return bankList == null ? null : bankList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids come from each bank's own id field rather than from its position.
            return getItem(i).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row must be inflated; otherwise the recycled row
            // already carries its ViewHolder as its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_item, parent, false);
                holder = new ViewHolder();
                // Both the tag and the name view are set before returning, so every recycled row
                // holds a complete ViewHolder.
                convertView.setTag(holder);
                holder.name = (TextView) convertView.findViewById(R.id.adapter_list_item);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserService.Bank listItem = bankList.get(position);
            holder.name.setText(listItem.bankname);

            return convertView;
        }
    }
}
