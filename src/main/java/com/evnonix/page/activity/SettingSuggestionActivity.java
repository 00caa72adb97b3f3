/*
 * Feedback screen where the user types a suggestion and taps send. The trimmed text is posted
 * through the advice API. On success a toast shows and the screen closes, and any error goes to
 * the base class's handleError. The send listener is attached only after ButterKnife.inject in
 * onCreate, so both widget fields are set before any click can happen.
 */
package com.evnonix.page.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.AdviceService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;

import rx.android.schedulers.AndroidSchedulers;

public class SettingSuggestionActivity extends BaseActivity {

    @InjectView(R.id.et_suggestion)
    EditText mEditTextSuggestion;
    @InjectView(R.id.btn_send)
    Button mButtonSend;

    private void submitSuggestion() {
        String suggestion = mEditTextSuggestion.getText().toString().trim();
        // Whitespace-only input trims to an empty string and is rejected here with a toast, so no
        // request is sent.
        if (TextUtils.isEmpty(suggestion)) {
            showToast("请输入您的建议或者意见");
            return;
        }
        AdviceService adviceService = AppProxy.getInstance().getApiRestAdapter().create(AdviceService.class);
        // The subscription is registered with the base activity, and its result is moved to the
        // main thread because the success path shows a toast and closes the screen.
        addSubscription(adviceService.addAdvice(suggestion)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(r -> {
            showToast("提交成功");
            killSelf();
        }, e -> handleError(e)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "意见反馈");
        setContentView(R.layout.activity_setting_suggestion);
        ButterKnife.inject(this);
        mButtonSend.setOnClickListener(v -> submitSuggestion());
    }

}
