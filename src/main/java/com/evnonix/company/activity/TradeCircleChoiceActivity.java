/*
 * Loads the list of trade circles from CompanyService each time the activity resumes, and then
 * either skips the choice or shows a list to pick from. If exactly one circle comes back, the
 * activity closes itself when launched with come_from "company_list", and otherwise goes straight
 * to CompanyHomeFeedListActivity. With more than one, TradeCircleAdapter lists them, and a tapped
 * row calls setTradeCircleChoice, which sends the circle id through setGroup, stores the circle on
 * the cached SnsAccount and opens the feed. checkService creates companyService lazily before each
 * request, and circleSubscription holds the pending load so that onPause can cancel it.
 */
package com.evnonix.company.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.community.activity.CompanyHomeFeedListActivity;
import com.evnonix.company.account.SnsAccount;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.company.model.CircleBean;
import com.evnonix.service.BaseResponse;
import com.evnonix.service.CompanyService;
import com.evnonix.utils.CollectionUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TradeCircleChoiceActivity extends TTBaseActivity {

    /**
     * Bound once in initViews; it gets an adapter only when the server returns more than one
     * circle.
     */
    private ListView listView;

    private CompanyService companyService;

    /**
     * The list request from loadData; onPause unsubscribes it and resets it to null.
     */
    private Subscription circleSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_circle_choice);

        buildTitle(1, R.id.trade_circle_choice_include, "行业圈", null);
        initViews();
    }

    /**
     * Reloading on every resume means the single-circle shortcut is checked again each time the
     * activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing drops any result still on its way, so the callbacks do not touch the list
        // or finish the activity after pause; the dialog is hidden here because the success
        // callback that would hide it will no longer run.
        if (circleSubscription != null) {
            circleSubscription.unsubscribe();
            circleSubscription = null;
            hideLoadingDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onNewIntent before onResume, so storing the intent here lets the come_from
        // check in loadData's callback read the newest extras.
        setIntent(intent);
    }

    private void initViews() {
        listView = (ListView) get(this, R.id.trade_circle_choice_list);
    }

    /**
     * Shows the loading dialog, requests the circles and delivers the result on the main thread,
     * where the callbacks update views or navigate.
     */
    private void loadData() {
        checkService();

        showLoadingDialog("", true);

        circleSubscription = companyService.getTradeCircleList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<CompanyService.TradeCircleResult>() {
                            @Override
                            public void call(CompanyService.TradeCircleResult result) {
                                hideLoadingDialog();

                                // With an empty result neither branch runs: the dialog is hidden
                                // and the list keeps whatever adapter it already had.
                                if (!CollectionUtils.isEmpty(result.result)) {
                                    // One circle leaves nothing to choose, so the screen is
                                    // skipped without calling setGroup.
                                    if (result.result.size() == 1) {
                                        //从企业列表进入
                                        if (getIntent().hasExtra("come_from") && getIntent().getStringExtra("come_from").equals("company_list")) {
                                            finish();
                                            // Passing 0 for both animations makes the screen close
                                            // without a visible transition.
                                            overridePendingTransition(0, 0);
                                        } else {
                                            startActivity(new Intent(TradeCircleChoiceActivity.this, CompanyHomeFeedListActivity.class));
                                            overridePendingTransition(0, 0);
                                            finish();
                                        }
                                    } else {
                                        // Each load builds a fresh adapter, replacing the one from
                                        // an earlier resume.
                                        listView.setAdapter(new TradeCircleAdapter(TradeCircleChoiceActivity.this, result.result));
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoadingDialog();
                                // On failure only a toast is shown; the list stays as it was.
                                showToast(throwable);
                            }
                        });
    }

    /**
     * This request shows no loading dialog and is not stored, so onPause does not cancel it.
     */
    private void setTradeCircleChoice(final CircleBean bean) {
        checkService();

        companyService.setGroup(bean.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<BaseResponse>() {
                            @Override
                            public void call(BaseResponse result) {
                                Intent intent = new Intent(TradeCircleChoiceActivity.this, CompanyHomeFeedListActivity.class);
                                //更改圈子信息
                                SnsAccount account = SnsAccountManager.getInstance().getSnsAccount();
                                if (account != null) {
                                    account.group = bean;
                                    SnsAccountManager.getInstance().updateSnsAccount(account);
                                }
                                startActivity(intent);
                                // Finishing after startActivity keeps this chooser off the back
                                // stack, so Back from the feed does not return here.
                                finish();
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showToast(throwable);
                            }
                        });
    }

    /**
     * restAdapter comes from TTBaseActivity; the service is created on first use and reused
     * afterwards.
     */
    private void checkService() {
        if (companyService == null) {
            companyService = restAdapter.create(CompanyService.class);
        }
    }

    class TradeCircleAdapter extends ViewHolderAdapter {

        private ArrayList<CircleBean> list;

        private Context mContext;

        TradeCircleAdapter(Context context, ArrayList<CircleBean> list) {
            this.mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused; all of the row's contents and its click listener are set
            // again below for the current position.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.adapter_trade_circle_choice, null);
            }

            ImageView adapter_trade_image = (ImageView) get(convertView, R.id.adapter_trade_image);
            TextView adapter_trade_name = (TextView) get(convertView, R.id.adapter_trade_name);
            TextView adapter_trade_hint = (TextView) get(convertView, R.id.adapter_trade_hint);

            final CircleBean bean = list.get(position);
            // A null entry leaves a recycled row showing its earlier circle's text and icon.
            if (bean != null) {
                Picasso.with(mContext).load(bean.icon).into(adapter_trade_image);
                adapter_trade_name.setText(bean.title);
                // The description is wrapped in parentheses, e.g. desc "abc" shows as "(abc)".
                adapter_trade_hint.setText("(" + bean.desc + ")");
            }

            // The listener is reassigned on every bind, so a recycled row always sends the bean of
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTradeCircleChoice(bean);
                }
            });

            return convertView;
        }
    }
}
