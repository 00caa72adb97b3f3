/*
 * Shows the breakdown of one withdrawal as a read-only list of labelled rows. launch puts the
 * withdrawal id into the intent. The model created by onCreateModel reads that id back, requests
 * the detail from TakeCashService and, on success, hands the returned rows to the adapter. For
 * each row the adapter picks which of the value, hint, red text and explain views appear, based on
 * the row type. Type-1 rows with a hint open the explanation screen for the same id.
 */
package com.evnonix.newpage.cash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.newpage.cash.model.DepositHint;
import com.evnonix.newpage.cash.util.DepositUtil;
import com.evnonix.newpage.cash.util.TakeCashService;
import com.evnonix.utils.StringValidator;
import com.evnonix.view.widget.RefreshListView;

import rx.Observable;

public class DepositDetailActivity extends BaseModelActivity {

    @InjectView(R.id.list)
    RefreshListView mListView;

    private DepositDetailAdapter mListAdapter;

    /**
     * Returns 0 when the activity was started without an id extra, for example not through launch.
     */
    private long getDepositID() {
        return getIntent().getLongExtra("id", 0);
    }

    public static void launch(Context context, long id) {
        Intent intent = new Intent(context, DepositDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "提现详情");
        setContentView(R.layout.activity_deposit_detail);
        ButterKnife.inject(this);
        // Both pull gestures are off, so the list is filled once by the model and the user can
        // neither refresh nor page it.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListAdapter = new DepositDetailAdapter(this);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected IModel onCreateModel() {
        return new DepositDetailModel();
    }

    private class DepositDetailModel extends HttpRequestModel<TakeCashService.DepositDetailResult> {

        @Override
        protected Observable<TakeCashService.DepositDetailResult> onCreateLoadDataRequest() {
            return mRestAdapter.create(TakeCashService.class).getDepositDetail(getDepositID());
        }

        @Override
        protected void onLoadSuccess(TakeCashService.DepositDetailResult result) {
            // Rows are set on the adapter before the base success handling runs.
            mListAdapter.setItems(result.content);
            super.onLoadSuccess(result);
        }
    }

    class DepositDetailAdapter extends BaseListAdapter<DepositHint> {

        public DepositDetailAdapter(Context context) {
            super(context, R.layout.adapter_list_deposit_detail);
        }

        @Override
        protected void onBindView(int position, View convertView, DepositHint item) {
            super.onBindView(position, convertView, item);

            TextView key = (TextView) get(convertView, R.id.deposit_key);
            TextView value = (TextView) get(convertView, R.id.deposit_value);
            TextView hint = (TextView) get(convertView, R.id.deposit_hint);
            TextView red = (TextView) get(convertView, R.id.deposit_red);
            TextView explain = (TextView) get(convertView, R.id.deposit_icon);

            // A null item leaves the row's views exactly as a previous binding left them.
            if (item != null) {
                key.setText(item.key + ": ");
                // Type 0 shows the plain value, type 1 a value with an optional bracketed hint and
                // explain icon, and type 2 only the red text; any other type changes nothing but
                // the key.
                switch (item.type) {
                    case 0:
                        value.setText(item.value);
                        value.setVisibility(View.VISIBLE);
                        hint.setVisibility(View.GONE);
                        red.setVisibility(View.GONE);
                        explain.setVisibility(View.GONE);
                        // Replaces any explain listener kept from an earlier binding of this
                        // recycled row view.
                        explain.setOnClickListener(v -> {
                            //empty listener
                        });
                        break;
                    case 1:
                        // A value of zero, a value that is already 无, or a blank hint collapses
                        // the row to 无 with no hint or icon; for value 5 and hint x the row
                        // instead shows 5 and (x) with the icon.
                        if (item.value.equals("0") || item.value.equals("无") || StringValidator.isBlank(item.hint)) {
                            value.setText("无");
                            hint.setText("");
                            value.setVisibility(View.VISIBLE);
                            hint.setVisibility(View.GONE);
                            red.setVisibility(View.GONE);
                            explain.setVisibility(View.GONE);
                        } else {
                            value.setText(item.value);
                            hint.setText("(" + item.hint + ")");
                            value.setVisibility(View.VISIBLE);
                            hint.setVisibility(View.VISIBLE);
                            red.setVisibility(View.GONE);
                            explain.setVisibility(View.VISIBLE);
                            // Tapping the icon opens the explanation for this activity's
                            // withdrawal id.
                            explain.setOnClickListener(v -> DepositUtil.launchDepositExplain(DepositDetailActivity.this, getDepositID()));
                        }
                        break;
                    case 2:
                        // The value text goes only into the red view, and the normal value view is
                        // hidden.
                        red.setText(item.value);
                        value.setVisibility(View.GONE);
                        hint.setVisibility(View.GONE);
                        red.setVisibility(View.VISIBLE);
                        explain.setVisibility(View.GONE);
                        explain.setOnClickListener(v -> {
                            //empty listener
                        });
                        break;
                }
            }
        }
    }
}
