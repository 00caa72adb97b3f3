/*
 * Lets the user rate a car-life order with two star views and a written comment, then submits it.
 * launch stores the order id under "orderId". onCreate sets the toolbar and layout, binds the
 * views and attaches the submit listener and a live character counter. On submit the text is
 * trimmed: fewer than 5 characters is rejected with a toast. Otherwise a CommentRequest is sent
 * through CarlifeOrderService.addComment. On success an OrderReloadEvent for the order is posted
 * and the screen closes; any error goes to handleError.
 */
package com.evnonix.carlife.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.annotations.SerializedName;
import com.evnonix.R;
import com.evnonix.carlife.api.CarlifeOrderService;
import com.evnonix.carlife.order.event.OrderReloadEvent;
import com.evnonix.carlife.order.view.CommentStarView;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CarlifeCommentActivity extends BaseActivity {
    @InjectView(R.id.tv_comment_num)
    TextView mTextViewCommentNum;

    @InjectView(R.id.et_comment_content)
    EditText mEditTextCommentContent;

    @InjectView(R.id.btn_submit)
    Button mButtonSubmit;

    @InjectView(R.id.cv_service)
    CommentStarView mStarViewService;

    @InjectView(R.id.cv_effect)
    CommentStarView mStarViewEffect;

    private void addTextWatcher() {
        mEditTextCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against 140, so 37 characters reads
                // "37/140". From 140 on, every further change also shows a toast, but the text
                // itself is not cut here.
                int count = s.length();
                SpannableString sequence = new SpannableString(count + "/" + "140");
                if (count >= 140) {
                    showToast("评价文字最长只能输入140个字");
                }
                mTextViewCommentNum.setText(sequence);
            }
        });
    }

    private void checkComment() {
        String content = mEditTextCommentContent.getText().toString().trim();
        // The length is checked after trimming, so "  abcd  " counts as 4 characters and is
        // rejected.
        if (content.length() < 5) {
            showToast("评价不得少于5字");
        } else {
            // When the extra is missing, the order id defaults to 0.
            final long orderId = getIntent().getLongExtra("orderId", 0);

            CommentRequest request = new CommentRequest();
            request.orderId = orderId;
            request.content = content;
            request.advisor_score = mStarViewService.getScore();
            request.service_score = mStarViewEffect.getScore();

            // Results are observed on the Android main thread, so posting the event and calling
            // finish both run on the UI thread.
            addSubscription(mRestAdapter.create(CarlifeOrderService.class)
                    .addComment(buildHttpString(request))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CarlifeOrderService.CarlifeCommentResponse>() {
                        @Override
                        public void call(CarlifeOrderService.CarlifeCommentResponse response) {
                            // The event carries the order id so that listeners can reload that
                            // order before this screen closes.
                            mBus.post(new OrderReloadEvent(orderId));
                            finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }
                    }));
        }
    }

    private void handleDefault() {
        registerClickListener();
        addTextWatcher();
    }

    public static void launch(Context context, long id) {
        Intent intent = new Intent(context, CarlifeCommentActivity.class);
        intent.putExtra("orderId", id);
        context.startActivity(intent);
    }

    private void registerClickListener() {
        CommentListener listener = new CommentListener();
        mButtonSubmit.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "服务评价");
        setContentView(R.layout.activity_carlife_comment);
        ButterKnife.inject(this);
        handleDefault();
    }

    /**
     * Dispatches on the clicked view's id. Only the submit button is handled; any other view is
     * ignored.
     */
    private class CommentListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    checkComment();
                    break;
            }
        }
    }

    private class CommentRequest {
        @SerializedName("order_id")
        public long orderId;
        public String content;
        public int advisor_score;
        public int service_score;
    }
}
