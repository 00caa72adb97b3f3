/*
 * Loads the deposit detail for one account and shows it as a list of key/value rows. newInstance
 * stores the account id in the arguments. onCreateView binds the list view and then calls
 * obtainData, which reads that id, requests the detail through TakeCashService, and on the main
 * thread wraps the returned content in a DepositDetailAdapter. Each row's layout depends on the
 * entry's type field, and a row's icon can open DepositExplainActivity with the same id. Failures
 * become toasts, and one login case sends the user to LoginActivity.
 */
package com.evnonix.takecash.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.takecash.DepositHint;
import com.evnonix.takecash.TakeCashService;
import com.evnonix.takecash.activitys.DepositExplainActivity;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class DepositDetailFragment extends TTBaseFragment {
    private ListView listView;
    private DepositDetailAdapter adapter;

    /**
     * Created from the base class's restAdapter on the first obtainData call and reused on later
     * calls, such as when the view is created again.
     */
    TakeCashService takeCashService;

    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.deposit_list);
    }

    /**
     * The id is stored under "id", the key that obtainData and the row icon listener both read
     * back from the arguments.
     */
    public static DepositDetailFragment newInstance(long accountId) {
        DepositDetailFragment result = new DepositDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", accountId);
        result.setArguments(bundle);
        return result;
    }

    /**
     * Does nothing when there are no arguments. Otherwise each call sends a new request, and on
     * success it replaces the adapter, so the list shows only the latest result. If the "id" key
     * is missing, getLong yields 0.
     */
    private void obtainData() {
        if (getArguments() != null) {
            long id = getArguments().getLong("id");
            if (takeCashService == null) {
                takeCashService = restAdapter.create(TakeCashService.class);
            }
            // Results are moved to the main thread before the handlers touch listView or show
            // toasts, because Android views may only be changed on that thread.
            asyncRequest(() -> needLogin(() -> takeCashService.getDepositDetail(id))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        adapter = new DepositDetailAdapter(getActivity(), result.content);
                        listView.setAdapter(adapter);
                    }, error -> {
                        // Errors that are not HttpIssueException show a short toast.
                        if (error instanceof HttpIssueException) {
                            // Only code 6 with exactly this message sends the user to
                            // LoginActivity. Every other HttpIssueException shows a short toast.
                            if (((HttpIssueException) error).code == 6 && ((HttpIssueException) error).message.equals("获取用户信息失败")) {
                                toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
                        }
                    }));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deposit_detail, null);
        // initViews must run before obtainData, because the request's success handler calls
        // setAdapter on listView.
        initViews(v);
        obtainData();
        return v;
    }

    /**
     * Adapts the DepositHint list from one response. It keeps the list reference it is given, and
     * each item id is just its position.
     */
    class DepositDetailAdapter extends BaseAdapter {

        private ArrayList<DepositHint> list;
        private Context mContext;

        DepositDetailAdapter(Context context, ArrayList<DepositHint> objects) {
            mContext = context;
            list = objects;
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
            // Rows are recycled, so a reused view still carries the text, visibility and click
            // listener of the entry it showed before. That is why each case below sets the
            // visibility of all four value views.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.adapter_list_deposit_detail, null);
            }
            DepositHint hint = list.get(position);
            TextView depositKey = get(convertView, R.id.deposit_key);
            TextView depositValue = get(convertView, R.id.deposit_value);
            TextView depositHint = get(convertView, R.id.deposit_hint);
            TextView depositRedValue = get(convertView, R.id.deposit_red);
            TextView depositIcon = get(convertView, R.id.deposit_icon);
            // A null entry leaves the recycled row as it was. A type other than 0, 1 or 2 updates
            // only the key text.
            if (hint != null) {
                depositKey.setText(hint.key + ": ");
                // Type 0 shows the value in plain text, type 1 adds a bracketed hint and the
                // explain icon, and type 2 shows the value only in the red text view.
                switch (hint.type) {
                    case 0:
                        depositValue.setText(hint.value);
                        depositValue.setVisibility(View.VISIBLE);
                        depositHint.setVisibility(View.GONE);
                        depositRedValue.setVisibility(View.GONE);
                        depositIcon.setVisibility(View.GONE);
                        // The empty listener replaces any listener that a type 1 entry left on
                        // this recycled row.
                        depositIcon.setOnClickListener(click -> {
                        });
                        break;
                    case 1:
                        // Example: a value of "0" or "无", or an empty hint, displays "无" with the
                        // hint and icon hidden. A value of "120" with hint "x" shows "120" and
                        // "(x)" plus the icon.
                        if (hint.value.equals("0") || hint.value.equals("无") || StringUtils.isEmpty(hint.hint)) {
                            depositValue.setText("无");
                            depositHint.setText("");
                            depositValue.setVisibility(View.VISIBLE);
                            depositHint.setVisibility(View.GONE);
                            depositRedValue.setVisibility(View.GONE);
                            depositIcon.setVisibility(View.GONE);
                        } else {
                            depositValue.setText(hint.value);
                            depositHint.setText("(" + hint.hint + ")");
                            depositValue.setVisibility(View.VISIBLE);
                            depositHint.setVisibility(View.VISIBLE);
                            depositRedValue.setVisibility(View.GONE);
                            depositIcon.setVisibility(View.VISIBLE);
                            depositIcon.setOnClickListener(click -> {
                                Intent intent = new Intent(mContext, DepositExplainActivity.class);
                                // The id comes from the fragment's arguments at click time, not
                                // from the entry, so every row opens the same account.
                                intent.putExtra("id", getArguments().getLong("id"));
                                startActivity(intent);
                            });
                        }
                        break;
                    case 2:
                        depositRedValue.setText(hint.value);
                        depositValue.setVisibility(View.GONE);
                        depositHint.setVisibility(View.GONE);
                        depositRedValue.setVisibility(View.VISIBLE);
                        depositIcon.setVisibility(View.GONE);
                        depositIcon.setOnClickListener(click -> {
                        });
                        break;
                }
            }
            return convertView;
        }
    }
}
