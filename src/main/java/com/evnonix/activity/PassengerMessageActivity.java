/*
 * Lets the passenger pick preset message templates and returns the chosen ones to the caller.
 * Templates come from one remote config value split on "||". A template starts checked when the
 * "mark" extra contains it. MessageAdapter binds each CommentData to a row with a checkbox, and
 * the checkbox writes back into that entry's isSelected. The right title icon confirms: it joins
 * the selected templates and returns them as "passengermark" with RESULT_OK. If the selection
 * exceeds the configured maximum, it shows a toast instead.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.core.AkKeyManager;
import com.evnonix.utils.ToastUtils;
import com.evnonix.utils.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class PassengerMessageActivity extends TTBaseActivity {

    /**
     * Remote config key whose value holds the templates joined by "||".
     */
    private static final String COMMENTKEY = "passenger_leave_a_message_template";
    private ListView mListView;
    private TextView mMsgHintView;
    private List<CommentData> mComments;

    /**
     * One template and whether it is checked; the adapter's checkbox listener writes isSelected.
     */
    class CommentData {
        String comment;
        boolean isSelected;
    }

    /**
     * The maximum is 2 unless the config exists and gives a positive leave_word_count.
     */
    private int getMaxCommentCount() {
        int maxCount = 2;
        if (AkKeyManager.getInstance().getConfig() != null) {
            int count = AkKeyManager.getInstance().getConfig().leave_word_count;
            if (count > 0) {
                maxCount = count;
            }
        }
        return maxCount;
    }

    private void initComments() {
        mComments = new ArrayList<>();
        if (RemoteConfig.getConfigs().containsKey(COMMENTKEY)) {
            String value = RemoteConfig.getConfigs().get(COMMENTKEY);
            // The pipes are escaped because split takes a regex; "a||b" gives ["a", "b"].
            String[] temp = value.split("\\|\\|");
            if (temp == null || temp.length == 0) {
                return;
            }

            String leaveTemp = this.getIntent().getStringExtra("mark");
            for (String comment : temp) {
                CommentData cd = new CommentData();
                cd.comment = comment;
                // Preselection is by substring: a template counts as chosen if it appears anywhere
                // in the previous mark text.
                cd.isSelected = leaveTemp != null && leaveTemp.contains(comment);

                this.mComments.add(cd);
            }

            // The adapter is attached only when the key exists. Otherwise the list stays empty and
            // confirming returns an empty string.
            mListView.setAdapter(new MessageAdapter());
        }
    }

    @Override
    protected void callLeftBackClick() {
        super.callLeftBackClick();
        this.finish();
    }

    @Override
    protected void callRightIconClick() {
        super.callRightIconClick();
        // Selected templates are joined with no separator, in template order.
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (CommentData gd : mComments) {
            if (gd.isSelected) {
                builder.append(gd.comment);
                count++;
            }
        }

        int maxCount = getMaxCommentCount();
        //控制选择留言的数量
        if (count > maxCount) {
            ToastUtils.show(PassengerMessageActivity.this, "选择的留言超过" + maxCount + "条啦");
        } else {
            Intent intent = new Intent();
            intent.putExtra("passengermark", builder.toString());
            PassengerMessageActivity.this.setResult(RESULT_OK, intent);
            this.eventReport("passenger_leave_message_view_confirm_clear");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_message);
        mListView = get(this, R.id.passenger_message_list);
        mMsgHintView = get(this, R.id.passenger_message_hint);
        mMsgHintView.setText(String.format("请根据需要选择留言，最多只能选%d条哦~", getMaxCommentCount()));
        buildTitle(4, R.id.passenger_message_include, "留言",
                R.drawable.message_yes);
        initComments();
        this.eventReport("passenger_leave_message_view_show");
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mComments.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read mComments directly by position, so getItem is not needed for binding.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        private void setCommentTextColor(TextView commentTextView, boolean selected) {
            int c = getResources().getColor(selected ? R.color.b : R.color.e);
            commentTextView.setTextColor(c);
        }
        @Override
        public View getView(int position, View convertview, ViewGroup viewgroup) {
            CommentData cd = mComments.get(position);
            if (convertview == null) {
                convertview = View.inflate(PassengerMessageActivity.this,
                        R.layout.adapter_message_choice, null);
            }
            TextView commentTextView = get(convertview, R.id.adapter_message_text);
            CheckBox checkBox = get(convertview, R.id.adapter_message_check);
            // Tapping the row toggles the checkbox, which triggers the listener below.
            convertview.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                cd.isSelected = checkBox.isChecked();
                setCommentTextColor(commentTextView, cd.isSelected);
            });

            commentTextView.setText(cd.comment);
            setCommentTextColor(commentTextView, cd.isSelected);
            checkBox.setChecked(cd.isSelected);
            return convertview;
        }


    }
}
