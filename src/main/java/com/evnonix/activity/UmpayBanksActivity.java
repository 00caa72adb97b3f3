/*
 * Shows a bank picker with a savings list and a credit-card list, both loaded in one PayService
 * request when the screen opens. The two radio buttons set cardType and swap which list the single
 * BankListViewAdapter shows. Tapping a row sends the current cardType and the row's bank name back
 * to the calling activity as a RESULT_OK result and closes this screen. onCreate must create
 * payService before initViews, because initViews starts the request straight away.
 */
package com.evnonix.activity;

import com.evnonix.newpage.login.activity.LoginActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.service.PayService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class UmpayBanksActivity extends BaseActivity {
    ListView listView;
    RadioButton bank, credit;
    /**
     * "0" selects the savings list and "1" the credit list. It starts at "1", so the credit list
     * is shown unless the savings radio is tapped before the response arrives. It is also the card
     * type returned by submitCard.
     */
    String cardType = "1";
    Context context;
    /**
     * Both lists come from the same response and stay null until that request succeeds.
     */
    List<PayService.Bank> savings;
    List<PayService.Bank> credits;

    PayService payService;


    private Observable<PayService.BankResult> banksObservable() {
        return payService.getBanks();//银行列表
    }

    private void initViews() {
        bank = (RadioButton) findViewById(R.id.bank_card_radio);//银行卡
        credit = (RadioButton) findViewById(R.id.credit_card_radio);//信用卡
        listView = (ListView) findViewById(R.id.bank_sort_list);
        // Before the response arrives the list has no adapter, so a tap only records cardType. The
        // success handler later reads it to pick which list to show first.
        bank.setOnClickListener(view -> {
            cardType = "0";
            BankListViewAdapter adapter = (BankListViewAdapter) listView.getAdapter();
            if (adapter != null) {
                adapter.setData(savings);
            }
        });
        credit.setOnClickListener(view -> {
            cardType = "1";
            BankListViewAdapter mAdapter = (BankListViewAdapter) listView.getAdapter();
            if (mAdapter != null) {
                mAdapter.setData(credits);
            }
        });
        showLoadingDialog("加载中···", false);
        // The request is wrapped in needLogin and observed on the main thread, because the
        // callbacks hide the dialog, set the adapter and show toasts.
        asyncRequest(() -> needLogin(() -> banksObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideLoadingDialog();
                    savings = result.savings;
                    credits = result.credits;
                    // The choice is made from cardType at the moment the response arrives. A later
                    // radio tap then swaps lists through setData instead of creating a new
                    // adapter.
                    if (cardType.equals("0")) {
                        listView.setAdapter(new BankListViewAdapter(savings));
                    } else {
                        listView.setAdapter(new BankListViewAdapter(credits));
                    }
                }, throwable -> {//异常
                    hideLoadingDialog();
                    // Only HttpIssueException failures show a message. Any other error just hides the
                    // dialog and leaves the list empty.
                    if (throwable instanceof HttpIssueException) {
                        // Only error code 6 with this exact server message is treated as the
                        // account being logged in elsewhere. It shows a long toast and opens
                        // LoginActivity, but this screen is not finished. Every other
                        // HttpIssueException gets its text from ErrorMessages.
                        if (((HttpIssueException) throwable).code == 6 && ((HttpIssueException) throwable).message.equals("获取用户信息失败")) {
                            toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                            Intent intent = new Intent(this,LoginActivity.class);
                            startActivity(intent);
                        } else {
                            String msg = ErrorMessages.getMessage(throwable);
                            toast(msg, Toast.LENGTH_SHORT);
                        }
                    }
                }));
    }

    /**
     * Puts the selection into the result intent under the extras "cardType" and "bankName", then
     * finishes this screen so the caller receives it.
     */
    private void submitCard(String bankName) {
        Intent intent = new Intent();
        intent.putExtra("cardType", cardType);
        intent.putExtra("bankName", bankName);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umpay_bank_list);
        setTitle("\t\t" + "选择银行");
        context = this;
        // Must run before initViews, whose loading request calls payService.getBanks().
        payService = restAdapter.create(PayService.class);
        initViews();
    }

    static class ViewHolder {
        TextView name;
        ImageView bankIcon;
        RelativeLayout layout;
    }

    /**
     * It is an inner class so that getView can reach the activity's context for Picasso and call
     * submitCard on a row tap.
     */
    class BankListViewAdapter extends BaseAdapter {//适配器
        private List<PayService.Bank> names;

        public BankListViewAdapter(List<PayService.Bank> names) {
            // Holds the given list itself rather than a copy. setData replaces it with the other
            // list.
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public PayService.Bank getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row keeps its ViewHolder as the view tag, and a recycled
            // row gets it back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_bank, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name = (TextView) convertView.findViewById(R.id.card_bank_name);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.bank_name_layout);
            holder.bankIcon = (ImageView) convertView.findViewById(R.id.bank_icon);
            holder.name.setText(names.get(position).bankname);
            // When the icon is empty, any pending Picasso load into this recycled ImageView is
            // cancelled and the image cleared. Otherwise a picture from an earlier row could show
            // up here.
            if (!StringUtils.isEmpty(names.get(position).icon)) {
                Picasso.with(context).load(names.get(position).icon).into(holder.bankIcon);
            } else {
                Picasso.with(context).cancelRequest(holder.bankIcon);
                holder.bankIcon.setImageDrawable(null);
            }
            // The listener is set again on every bind, so it uses this row's holder. The name it
            // returns is the bankname just put into the TextView.
            holder.layout.setOnClickListener(view -> {
                submitCard(holder.name.getText().toString());
            });
            return convertView;
        }

        /**
         * Swaps the backing list and calls notifyDataSetChanged, so the ListView redraws with the
         * same adapter.
         */
        public void setData(List<PayService.Bank> names) {
            this.names = names;
            notifyDataSetChanged();
        }
    }
}
