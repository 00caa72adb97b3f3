/*
 * Lets the user choose or type a reason for blocking another user, then submits it to the server.
 * Preset reasons come from a remote config string split on "||" and are shown as radio rows bound
 * to the shared list, with a header text and a footer holding a free-text "other" option. On
 * submit, the first checked preset or the trimmed typed text is sent, after an extra confirmation
 * when the enshrine extra is 1. A successful request marks the current accept-order as masked and
 * closes the screen. onCreate must run initViews, then initData, then setWatcher, because each
 * step uses views or the adapter made by the one before.
 */
package com.evnonix.relation;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.acceptorder.AcceptOrderMarkManager;
import com.evnonix.model.Order;
import com.evnonix.relation.model.ReasonBean;
import com.evnonix.relation.service.RelationActionService;
import com.evnonix.service.BaseResponse;
import com.evnonix.user.UserController;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;
import com.evnonix.BaseListAdapter;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ShieldReasonActivity extends TTBaseActivity {

    private ListView listView;
    private View header;
    private View footer;
    private EditText editText;
    private TextView numTv;
    private ShieldReasonAdapter adapter;
    /**
     * Backing data for the adapter; rows read and write the checked flag of these beans directly.
     */
    private ArrayList<ReasonBean> list = new ArrayList<ReasonBean>();

    private RadioButton shieldRadio;
    private RelationActionService relationActionService;
    /**
     * Text typed in the "other" box, saved when a preset row is tapped so it can be restored if
     * the user goes back to "other".
     */
    private String cache;
    /**
     * True when the enshrine extra equals 1; it makes submission show a confirmation dialog first.
     */
    private boolean isEnshriened = false;

    private void addReasons(String str) {
        if (!StringUtils.isEmpty(str)) {
            // The config value lists reasons separated by "||", so "a||b" gives two unchecked
            // beans; an empty or null value adds nothing.
            String[] reasonsStr = str.split("\\|\\|");
            for (String reason : reasonsStr) {
                list.add(new ReasonBean(false, reason));
            }
        }
    }

    private void initData() {
        int role = getIntent().getIntExtra("role", 0);
        int enshrine = getIntent().getIntExtra("enshrine", 0);
        isEnshriened = enshrine == 1;
        // Role 1 changes the header text and reads a different config key. The pronoun is picked
        // by whether the name extra contains a fixed substring, so that extra must not be null in
        // this branch.
        if (role == 1) {
            String gender = getIntent().getStringExtra("name");
            String monster = gender.contains("女士") ? "她" : "他";
            TextView shieldReasonTV = (TextView) get(header, R.id.shield_reason_tv);
            shieldReasonTV.setText("屏蔽后，" + monster + "的所有订单不会推送给您");
            addReasons(RemoteConfig.getConfig().get("host_user_isolation_type"));
        } else {
            addReasons(RemoteConfig.getConfig().get("customer_user_isolation_type"));
        }

        adapter = new ShieldReasonAdapter(this);
        // Header and footer are added before setAdapter so they scroll with the reason rows.
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        listView = (ListView) get(this, R.id.shield_list_view);
        header = View.inflate(this, R.layout.view_reason_header, null);
        footer = View.inflate(this, R.layout.view_reason_footer, null);
        editText = (EditText) get(footer, R.id.shield_reason_et);
        numTv = (TextView) get(footer, R.id.shield_reason_num);
        shieldRadio = (RadioButton) get(footer, R.id.shield_other_radio);
    }

    /**
     * Selecting "other" clears every preset and redraws the rows, so only one kind of reason stays
     * selected.
     */
    private void otherRadioChecked() {
        shieldRadio.setChecked(true);
        adapter.setAllChecked(false);
    }

    private void reportShield(final long id, final int from, final String reason) {
        // The service is created lazily on first submit and reused on retries after a failed
        // request.
        if (this.relationActionService == null) {
            relationActionService = this.restAdapter.create(RelationActionService.class);
        }
        showLoadingDialog("提交中...", true);
        asyncRequest(new BaseActivity.SubscriptionRequest() {
            @Override
            public Subscription request() {
                // The request goes through needLogin, and results are delivered on the main thread
                // because the callbacks touch views.
                return needLogin(new UserController.ObservableProvider() {

                    @Override
                    public Observable create() {
                        return relationActionService.shiledMask(id, from, reason);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        // After a successful block, the order held by the shared manager gets mask
                        // set to 1 and is stored back, so screens reading that order can see the
                        // block.
                        Order order = AcceptOrderMarkManager.getInstance().getOrder();
                        if (order != null) {
                            order.mask = 1;
                            AcceptOrderMarkManager.getInstance().setOrder(order);
                        }
                        showToast("屏蔽成功！");
                        hideLoadingDialog();
                        hideKeyboard();
                        finish();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the screen stays open with its input intact, so the user can
                        // submit again.
                        hideLoadingDialog();
                        showToast(throwable);
                    }
                });
            }
        });

    }


    private void setWatcher() {
        TextWatcher watcher = new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void afterTextChanged(Editable text) {
                editStart = editText.getSelectionStart();// 获取光标位置
                editEnd = editText.getSelectionEnd();
                // Input is capped at 20 characters; temp is the sequence captured in
                // beforeTextChanged.
                if (this.temp.length() > 20) {
                    showToast("原因不能超过20个字！");
                    // Removes the character before the cursor plus any selection. For example,
                    // typing a 21st character with the cursor at 21 deletes the range 20 to 21.
                    // The cursor is then put back at its earlier position.
                    text.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;// 定义一个临时变量，保存当前游标位置
                    editText.setText(text);
                    editText.setSelection(tempSelection);// 光标移动到非法输入前的位置
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the current length. Any change, including a programmatic
                // setText, also selects "other" through otherRadioChecked.
                numTv.setText(charSequence.length() + "");
                otherRadioChecked();
            }
        };
        editText.addTextChangedListener(watcher);
        shieldRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherRadioChecked();
                // Restores text saved when a preset was tapped, with the cursor placed at the end.
                if(!StringUtils.isEmpty(cache)) {
                    editText.setText(cache);
                    editText.setSelection(cache.length());
                }
                showKeybroad();
            }
        });

    }

    private void showConfirmDialog(final long id, final int from, final String reason) {
        final AlertDialog dialog=  new AlertDialog.Builder(ShieldReasonActivity.this).create();
        dialog.show();
        // The dialog is shown before its content view is set, and the title, message and button
        // views are then looked up in that custom layout.
        dialog.getWindow().setContentView(R.layout.dialog_can_delete_route);

        TextView title = (TextView) dialog.getWindow().findViewById(R.id.title);
        title.setText("确定屏蔽？");
        TextView message = (TextView) dialog.getWindow().findViewById(R.id.message);
        message.setText("您已经收藏该车主，屏蔽后将自动取消收藏");
        TextView cTextView = (TextView) dialog.getWindow().findViewById(R.id.left_cancel_btn);
        cTextView.setText("取消");
        TextView oTextView = (TextView) dialog.getWindow().findViewById(R.id.right_cancel_btn);
        oTextView.setText("确定");


        dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only the confirm button sends the request. Cancel just closes the dialog and leaves the
        // choice as it was.
        dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                reportShield(id, from, reason);
            }
        });
    }

    private void showKeybroad() {
        DeviceUtils.showKeyboard(this, editText);
        editText.requestFocus();
    }


    /**
     * Submit handler. It uses either the first checked preset or the trimmed footer text,
     * depending on whether "other" is checked. An empty result shows a prompt and stops.
     */
    @Override
    protected void callRightIconClick() {
        super.callRightIconClick();
        hideKeyboard();
        String reason = "";
        if (!shieldRadio.isChecked()) {
            for (ReasonBean bean : list) {
                if (bean.checked) {
                    reason = bean.reason;
                    break;
                }
            }
            if (StringUtils.isEmpty(reason)) {
                showToast("请选择屏蔽原因");
                return;
            }

        } else {
            reason = editText.getText().toString().trim();
            if (StringUtils.isEmpty(reason)) {
                showToast("请填写屏蔽原因");
                return;
            }
        }
        // If the extras are missing, id defaults to 2 and from defaults to 1.
        long id = getIntent().getLongExtra("id", 2);
        int from = getIntent().getIntExtra("from", 1);

        // When the user has this person enshrined, the dialog asks for confirmation first and
        // calls reportShield itself on confirm.
        if (isEnshriened) {
            showConfirmDialog(id, from, reason);
        } else {
            reportShield(id, from, reason);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shield_reason);
        buildTitle(5, R.id.shield_include_title, "屏蔽原因", "提交");
        initViews();
        initData();
        setWatcher();
    }

    /**
     * Inner class so rows can reach the activity's list, editText, cache and shieldRadio directly.
     */
    protected class ShieldReasonAdapter extends BaseListAdapter {
        private Context mContext;

        public ShieldReasonAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(mContext, R.layout.adapter_shield_reason, null);
            }

            // Views may be recycled, so the text, checked state and click listener are set again
            // on every bind.
            final RadioButton button = (RadioButton) get(view, R.id.shield_radio);
            final ReasonBean bean = list.get(i);
            button.setText(bean.reason);
            button.setChecked(bean.checked);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher, which checks "other" and unchecks every
                    // bean. That is why this bean is marked and "other" is unchecked only
                    // afterwards. Reversing the order would leave no preset selected.
                    cache = editText.getText().toString();
                    editText.setText("");
                    bean.checked = true;
                    button.setChecked(true);
                    shieldRadio.setChecked(false);
                    hideKeyboard();
                }
            });

            return view;
        }

        /**
         * Sets every bean to the same state and refreshes all rows; only otherRadioChecked calls
         * it, with false.
         */
        public void setAllChecked(boolean checked) {
            for (ReasonBean bean : list) {
                bean.checked = checked;
            }
            notifyDataSetChanged();
        }
    }

}
