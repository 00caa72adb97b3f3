/*
 * Lets the user tick preset report reasons, or type an "other" reason, and submits them through
 * RelationActionService. onCreate first looks up the views, then fills the reason list from global
 * prompt strings chosen by the intent's role, then attaches the text watcher. That order matters
 * because initData and setWatcher use views that initViews finds. Ticks are stored on the
 * ReasonBean list, and the title's right button joins them with "||" before sending.
 */
package com.evnonix.page.relation;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.api.BaseResponse;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.page.relation.model.ReasonBean;
import com.evnonix.page.relation.service.RelationActionService;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.DeviceUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ReportReasonActivity extends TTBaseActivity {

    /**
     * Rows shown by the adapter; each bean's checked flag is the only record of the user's choice
     * and is read on submit.
     */
    private ArrayList<ReasonBean> list;

    private EditText editText;
    private CheckBox otherBox;
    private ListView listView;

    private TextView numTv;
    private View footer;
    private ReportReasonAdapter adapter;

    private RelationActionService relationActionService;

    public ReportReasonActivity() {
        list = new ArrayList<>();
    }

    private void addReasons(String reason) {
        if (StringValidator.isBlank(reason)) return;

        // Splits on the literal "||", so "A||B" adds two unchecked rows, A and B. String.split
        // drops trailing empty strings, so "A||" adds only A.
        String[] reasons = reason.split("\\|\\|");

        for (String item : reasons) {
            list.add(new ReasonBean(false, item));
        }
    }

    private void initData() {
        // Role 1 selects the host reason list; any other value, or a missing extra, selects the
        // customer list.
        if (getIntent().getIntExtra("role", 0) == 1) {
            addReasons(AppGlobalManager.getInstance().getPrompt().host_user_report_type);
        } else {
            addReasons(AppGlobalManager.getInstance().getPrompt().customer_user_report_type);
        }

        adapter = new ReportReasonAdapter(this);
        // The footer holds the other checkbox, the text field and the character count, and is
        // attached before setAdapter.
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        listView = get(this, R.id.report_list_view);
        footer = View.inflate(this, R.layout.view_report_footer, null);
        otherBox = get(footer, R.id.report_other_checkbox);
        editText = get(footer, R.id.report_reason_et);
        numTv = get(footer, R.id.report_reason_num);
    }

    private void reportReason(long reportedId, int reportedRole, final String reason) {
        // The service is created on the first submit and reused for later ones.
        if (relationActionService == null) {
            relationActionService = restAdapter.create(RelationActionService.class);
        }
        showLoadingDialog("提交中...", true);
        // Results are observed on the main thread, so the toast, dialog and finish calls touch the
        // UI safely. Success closes the screen; failure only dismisses the dialog and shows the
        // error, so the user can try again.
        asyncRequest(() -> relationActionService.report(reportedId, reportedRole, reason).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        showToast("举报成功！");
                        dismissLoadingDialog();
                        hideKeyboard();
                        finish();
                    }
                }, throwable -> {
                    dismissLoadingDialog();
                    showToast(throwable);
                }));
    }

    private void setWatcher() {
        TextWatcher watcher = new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                int textNum = s.length();
                // Shows the field's current length after each change.
                numTv.setText(textNum + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                // Above 50 characters it deletes the character before the cursor, writes the text
                // back and restores the cursor to the earlier start position.
                if (temp.length() > 50) {
                    showToast("原因不能超过50个字！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
                // Typing anything ticks the other box, so typed text counts as an other reason on
                // submit.
                if (temp.length() > 0)
                    otherBox.setChecked(true);
            }
        };

        editText.addTextChangedListener(watcher);
        // Ticking the other box opens the keyboard on the field; unticking hides it.
        otherBox.setOnClickListener(view -> {
            if (otherBox.isChecked())
                showKeybroad();
            else
                hideKeyboard();
        });
    }

    private void showKeybroad() {
        DeviceUtils.showKeyboard(this, editText);
        editText.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_reason);
        buildTitle(5, R.id.report_include_title, "举报内容", "提交");
        initViews();
        initData();
        setWatcher();
    }

    @Override
    protected void callRightIconClick() {
        super.callRightIconClick();
        hideKeyboard();

        String report = "";

        for (ReasonBean bean : list) {
            // Appends each checked reason followed by the separator, in list order. For example,
            // with A and C checked the result is "A||C||".
            report += bean.checked ? (bean.reason + "||") : "";
        }

        String other = editText.getText().toString().trim();

        // Other ticked with text: the text goes after the last separator, giving "A||C||text", so
        // nothing needs trimming. Other ticked but empty: abort. Nothing at all chosen: abort.
        // Otherwise the separator is trimmed, so "A||C||" becomes "A||C".
        if (otherBox.isChecked() && !StringValidator.isBlank(other)) {
            report += other;
        } else if (otherBox.isChecked() && StringValidator.isBlank(other)) {
            showToast("请填写其他举报内容");
            return;
        } else if (StringValidator.isBlank(report)) {
            showToast("请选择举报内容");
            return;
        } else {
            // drop the trailing "||" separator
            report = report.substring(0, report.length() - 2);
        }

        // The old order menu sends "from"; the user pages send none, so their role stands in.
        long id = getIntent().getLongExtra("id", 2);
        // When neither extra is present, the reported role sent is 0.
        int from = getIntent().getIntExtra("from", getIntent().getIntExtra("role", 0));
        reportReason(id, from, report);
    }

    class ReportReasonAdapter extends ViewHolderAdapter {
        private Context context;

        private ReportReasonAdapter(Context context) {
            this.context = context;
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
            // Row ids are just list positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.adapter_report_reason, null);
            }

            final CheckBox box = get(convertView, R.id.report_box);

            final ReasonBean bean = list.get(position);
            // Each bind resets the box from the bean, because a recycled convertView may still
            // show another row's state.
            box.setChecked(bean.checked);
            box.setText("\t" + bean.reason);
            // A click flips the bean's flag and the box together. The choice is therefore kept in
            // the list rather than the view, and survives scrolling.
            box.setOnClickListener(v -> {
                if (bean.checked) {
                    bean.checked = false;
                    box.setChecked(false);
                } else {
                    bean.checked = true;
                    box.setChecked(true);
                }
            });

            return convertView;
        }
    }
}
