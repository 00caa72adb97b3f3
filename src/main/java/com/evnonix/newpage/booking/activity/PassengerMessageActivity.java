/*
 * Lets a passenger pick preset message templates, up to a configured limit, and returns the choice
 * to the calling screen. launchForResult passes in the current selection. onCreate binds the views
 * and installs the adapter before initMessages fills the grid. Each tap in the adapter toggles an
 * item in the shared PassengerMessageVO list, which canCheck and getSelectedCount read. Confirming
 * joins the checked texts and finishes with RESULT_OK.
 */
package com.evnonix.newpage.booking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.newpage.booking.model.PassengerMessageVO;
import com.evnonix.view.widget.vo.DataBinder;
import com.evnonix.view.widget.vo.TTGridView;
import com.evnonix.view.widget.vo.TTTextView;

import java.util.ArrayList;
import java.util.List;

public class PassengerMessageActivity extends BaseActivity {

    private static final String MESSAGE_KEY = "passenger_leave_a_message_template";

    @InjectView(R.id.gv_message)
    TTGridView mGridViewMessage;

    @InjectView(R.id.tv_hint)
    TextView mTextViewHint;

    @InjectView(R.id.btn_confirm)
    Button mButtonConfirm;

    /**
     * The adapter's click handler, the selection count and the result builder all share this list.
     * It stays null until initMessages creates it.
     */
    private List<PassengerMessageVO> mMessageVOs;

    /**
     * True while one more item still fits. With a limit of 3, two checked items give 3 >= 3, so a
     * third is allowed; three checked give 4 >= 3, so a fourth is blocked.
     */
    private boolean canCheck() {
        return getMaxCommentCount() >= getSelectedCount() + 1;
    }

    private void gatherMessageResult() {
        collectData();
        StringBuilder builder = new StringBuilder();
        // Checked texts are joined in template order with no separator, so A and C give "AC".
        // initMessages later matches against this joined form with contains.
        for (PassengerMessageVO vo : mMessageVOs) {
            if (vo.checked) {
                builder.append(vo.message);
            }
        }
        Intent i = new Intent();
        i.putExtra("SelectedMessage", builder.toString());
        setResult(RESULT_OK, i);
        finish();
    }

    private int getMaxCommentCount() {
        return AppGlobalManager.getInstance().getGlobalConfig().leave_word_count;
    }

    private int getSelectedCount() {
        int count = 0;
        for (PassengerMessageVO vo : mMessageVOs) {
            if (vo.checked) {
                count++;
            }
        }
        return count;
    }

    private void initMessages() {
        mMessageVOs = new ArrayList<>();
        // All templates arrive as one prompt string split on a literal double pipe, so "A||B||C"
        // yields three items.
        String[] messages = AppGlobalManager.getInstance().getPrompt().passenger_leave_a_message_template.split("\\|\\|");
        if (messages == null || messages.length == 0) {
            return;
        }
        String selectedMessage = getIntent().getStringExtra("Message");
        for (String s : messages) {
            PassengerMessageVO vo = new PassengerMessageVO();
            vo.message = s;
            // An item starts checked when its text occurs anywhere in the previous selection. With
            // a previous result of "AC", A and C are ticked and B is not.
            vo.checked = selectedMessage != null && selectedMessage.contains(s);
            mMessageVOs.add(vo);
        }
        mGridViewMessage.setVOs(mMessageVOs);
    }

    public static void launchForResult(Activity activity, String curSelectedMessage, int requestCode) {
        final Intent intent = new Intent(activity, PassengerMessageActivity.class);
        intent.putExtra("Message", curSelectedMessage);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "选择留言");
        setContentView(R.layout.activity_passenger_message);
        // The views must be injected before the hint, adapter and listener below use them. The
        // adapter must exist before initMessages hands the list to the grid.
        ButterKnife.inject(this);
        mTextViewHint.setText(String.format("最多按需选择%d条留言哦~", getMaxCommentCount()));
        mGridViewMessage.setAdapter(new MessageAdapter(this));
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gatherMessageResult();
            }
        });
        initMessages();
    }

    class MessageAdapter extends BaseListAdapter<PassengerMessageVO> {

        public MessageAdapter(Context context) {
            super(context);
        }

        private void setCommentStyle(final View view, final PassengerMessageVO vo) {
            final TTTextView textViewMessage = (TTTextView) get(view, R.id.tv_message);
            final ImageView imageViewIcon = (ImageView) get(view, R.id.iv_icon);
            // The look of an unchecked item depends on the whole selection, not only on the item
            // itself: its text colour is c while canCheck allows more picks and f once the limit
            // is reached.
            if (vo.checked) {
                view.setBackgroundColor(getResources().getColor(R.color.a));
                textViewMessage.setTextColor(Color.WHITE);
                imageViewIcon.setImageResource(R.drawable.icon_select_message);
            } else {
                view.setBackgroundColor(Color.WHITE);
                imageViewIcon.setImageResource(R.drawable.icon_add_message);
                textViewMessage.setTextColor(getResources().getColor(canCheck() ? R.color.c : R.color.f));
            }
        }

        @Override
        protected void onBindView(int position, final View view, final PassengerMessageVO vo) {
            super.onBindView(position, view, vo);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked item can always be cleared. An unchecked item is selected only
                    // while the limit still allows it, so taps past the limit do nothing.
                    if (vo.checked || canCheck()) {
                        vo.checked = !vo.checked;
                        ((DataBinder)view).bindData();
                        // Every cell has to be rebound, because reaching or leaving the limit
                        // changes the text colour of all unchecked items.
                        notifyDataSetChanged();
                    }
                }
            });
            setCommentStyle(view, vo);
        }
    }
}
