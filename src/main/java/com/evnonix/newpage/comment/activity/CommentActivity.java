/*
 * Lets a driver rate a passenger, or a passenger rate a driver, for one order, then submits the
 * rating and text to the comment service. It opens in one of two ways: with a role and a full
 * order in the intent it builds the screen at once, or with only an order id it loads the order
 * first and works out the role from whether the current user is its driver. initAllDefault must
 * run only once mNewOrder is set and the views are injected, because it fills the hints from the
 * order and wires the click listener. Submitting checks the length, may warn passengers about
 * certain forms of address, posts the request, then opens a returned link or just finishes and
 * posts a Comment on mBus.
 */
package com.evnonix.newpage.comment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.CommentService;
import com.evnonix.api.OrderService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.model.NewOrder;
import com.evnonix.model.Role;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.mine.model.Comment;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.view.dialog.CustomDialogFactory;

import rx.android.schedulers.AndroidSchedulers;

public class CommentActivity extends BaseActivity {

    /**
     * Stays PASSENGER until onCreate reads the intent or the loaded order, so the first toolbar
     * title in the order-id path always uses the passenger wording.
     */
    private Role mRole = Role.PASSENGER;
    private NewOrder mNewOrder;
    private CommentLever selectedLever;
    @InjectView(R.id.ll_comment_perfect)
    LinearLayout mLayoutCommentPerfect;
    @InjectView(R.id.ll_comment_good)
    LinearLayout mLayoutCommentGood;
    @InjectView(R.id.ll_comment_bad)
    LinearLayout mLayoutCommentBad;
    @InjectView(R.id.tv_comment_to)
    TextView mTextViewCommentTo;
    @InjectView(R.id.tv_comment_num)
    TextView mTextViewCommentNum;
    @InjectView(R.id.et_comment_content)
    EditText mEditTextCommentContent;
    @InjectView(R.id.img_comment_perfect)
    ImageView mImageViewCommentPerfect;
    @InjectView(R.id.img_comment_good)
    ImageView mImageViewCommentGood;
    @InjectView(R.id.img_comment_bad)
    ImageView mImageViewCommentBad;
    @InjectView(R.id.btn_submit)
    Button mButtonSubmit;

    /**
     * Request body handed to buildHttpString. It holds the order id, the level code from
     * valueOfLever and the text to submit.
     */
    private class CommentRequest {
        public long order_id;
        public String score;
        public String content;

        private CommentRequest(long orderId, String lever, String content) {
            order_id = orderId;
            score = lever;
            this.content = content;
        }
    }

    public enum CommentLever {
        Perfect, Good, Bad;

        /**
         * Maps each level to the score code sent to the server and posted in the Comment event:
         * Good gives "0", Bad gives "-1", and Perfect falls to the default and gives "1".
         */
        public static String valueOfLever(CommentLever lever) {
            switch (lever) {
                case Good:
                    return "0";
                case Bad:
                    return "-1";
                default:
                    return "1";
            }
        }
    }

    /**
     * Only builds the intent, carrying just the order id, and leaves starting it to the caller.
     * onCreate then takes the branch that fetches the order.
     */
    public static Intent launchCommentFromPush(Context context, long orderId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    /**
     * Starts the screen with the role as an int and the whole order as a Serializable. The "role"
     * extra is what onCreate checks first.
     */
    public static void launchCommentPage(Context context, @NonNull Role role, @NonNull NewOrder order) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("role", role.value());
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "role" extra wins over "orderId". With neither extra, no layout is set and no views
        // are injected.
        if (getIntent().hasExtra("role")) {
            mRole = Role.valueOf(getIntent().getIntExtra("role", 0));
            mNewOrder = (NewOrder) getIntent().getSerializableExtra("order");
            initLayout();
            initAllDefault();
        } else if (getIntent().hasExtra("orderId")) {
            // The layout is set before the order arrives so the loading dialog has a screen behind
            // it. The listeners and hints wait until the order is known.
            initLayout();
            long orderId = getIntent().getLongExtra("orderId", 0);
            showLoadingDialog("", true);
            OrderService.OrderDetailsRequest request = new OrderService.OrderDetailsRequest(orderId);
            addSubscription(AppProxy.getInstance().getApiRestAdapter().create(OrderService.class).
                    getOrderDetails(buildHttpString(request))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(newOrder -> {
                        hideLoadingDialog();
                        mNewOrder = newOrder;
                        // A user whose id matches the order's driver id is the driver and rates
                        // the passenger; anyone else rates the driver. The toolbar title is then
                        // reset because initLayout ran with the default role.
                        mRole = mNewOrder.driver.id == AccountHelper.getInstance().getUserId() ? Role.DRIVER : Role.PASSENGER;
                        setTitle(mRole == Role.DRIVER ? "评价乘客" : "评价车主");
                        initAllDefault();
                    }, throwable -> {
                        handleError(throwable);
                    }));
        }
    }

    private void produceEvent(String content) {
        Comment comment = new Comment();
        // Parses the level code back to an int, for example Bad gives "-1" and then -1, so the
        // event carries the same score that was sent.
        comment.score = Integer.parseInt(CommentLever.valueOfLever(selectedLever));
        comment.content = content;
        mBus.post(comment);
    }

    /**
     * Perfect is the starting level, and the click listener and text watcher are attached only
     * here, so in the order-id path nothing responds to clicks until the order has loaded.
     */
    private void initAllDefault() {
        selectedCommentLever(CommentLever.Perfect);
        handleCommentHint();
        registerClickListener();
        addTextWatcher();
    }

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
                // Shows the current length against 140, for example 37 characters gives "37/140".
                // At 140 or more the toast repeats on every further edit.
                int count = s.length();
                SpannableString spannableString = new SpannableString(count + "/140");
                if (count >= 140) {
                    showToast("评价文字最长只能输入140个字");
                }
                mTextViewCommentNum.setText(spannableString);
            }
        });
    }

    private void checkComment() {
        // The text is trimmed first, so leading or trailing spaces don't count toward the
        // five-character minimum, and the trimmed text is what gets submitted.
        String comment = mEditTextCommentContent.getText().toString().trim();
        if (comment.length() < 5) {
            showToast("评价不得少于5字");
            return;
        }
        if (TextUtils.isEmpty(comment)) {
            CustomDialogFactory.showConfirmDialog(this, "确定评价？", "您什么都没说哦...\n", "确定评价", "关闭",
                    dialog -> submit(comment));
        } else {
            // Only passengers go through the keyword check. If the alert is confirmed, the
            // filtered text is submitted instead of what was typed, and the other button leaves
            // the text unsent.
            if (mRole == Role.PASSENGER) {
                if (isCommentIllegal(comment)) {
                    CustomDialogFactory.showAlertDialog(this, "",
                            getDialogContentFromComment(comment),
                            "好",
                            (dialog) -> submit(filterIllegalComment(comment)),
                            (dialog) -> {
                                // Do nothing
                            }
                    );
                } else {
                    // 乘客角色，并且评论中不包含关键字，直接提交
                    submit(comment);
                }
            } else {
                // 司机角色，直接提交
                submit(comment);
            }
        }

    }

    /**
     * 将用户评论中非法的关键字过滤掉
     *
     * @param comment 用户输入的评论内容
     * @return 过滤后合法的评论内容
     */
    private String filterIllegalComment(String comment) {
        // replaceAll reads each resource string as a regular expression and the replacement as a
        // replacement pattern, so regex metacharacters in the first, or '$' and '\' in the second,
        // are not taken literally. All three matches become the same comment_chezhu text.
        return comment.replaceAll(getResources().getString(R.string.comment_siji),
                getResources().getString(R.string.comment_chezhu))
                .replaceAll(getResources().getString(R.string.comment_shifu1),
                        getResources().getString(R.string.comment_chezhu))
                .replaceAll(getResources().getString(R.string.comment_shifu2),
                        getResources().getString(R.string.comment_chezhu));
    }

    /**
     * 根据评论内容，获取弹出dialog的文字，
     * 如果没有命中关键字就不弹出，所以正常情况下不会返回空串
     *
     * @param comment 用户输入的评论内容
     * @return dialog 中的文字内容
     */
    private String getDialogContentFromComment(String comment) {
        String dialogContent = "";
        // The keywords are tried in the order siji, shifu1, shifu2 and only the first one found
        // shapes the message. When mNewOrder is null, every branch is skipped and the empty string
        // is returned.
        if (comment.contains(getResources().getString(R.string.comment_siji)) && mNewOrder != null) {
            dialogContent = "“司机”" + getResources().getString(R.string.comment_chenghu) +
                    mNewOrder.driver.name + getResources().getString(R.string.comment_nanguo);
        } else if (comment.contains(getResources().getString(R.string.comment_shifu1))
                && mNewOrder != null) {
            dialogContent = "“师傅”" + getResources().getString(R.string.comment_chenghu) +
                    mNewOrder.driver.name + getResources().getString(R.string.comment_nanguo);
        } else if (comment.contains(getResources().getString(R.string.comment_shifu2))
                && mNewOrder != null) {
            dialogContent = "“师父”" + getResources().getString(R.string.comment_chenghu) +
                    mNewOrder.driver.name + getResources().getString(R.string.comment_nanguo);
        }

        return dialogContent;
    }

    /**
     * 检查评论内容是否包含非法的敏感词
     *
     * @param comment 用户输入的评论内容
     * @return 是否命中敏感词，true命中，false没有
     */
    private boolean isCommentIllegal(String comment) {
        // Checks the same three resource strings that filterIllegalComment replaces, so a comment
        // that passes here is sent unchanged.
        return comment.contains(getResources().getString(R.string.comment_siji))
                || comment.contains(getResources().getString(R.string.comment_shifu2))
                || comment.contains(getResources().getString(R.string.comment_shifu1));
    }

    private void submit(String comment) {
        // The loading dialog is shown as non-cancelable, so the user can't start a second submit
        // while this request is running.
        showLoadingDialog("提交中...", false);
        addSubscription(AppProxy.getInstance().getApiRestAdapter().create(CommentService.class)
                .comment(buildHttpString(new CommentRequest(mNewOrder.id, CommentLever
                        .valueOfLever(selectedLever), comment)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideLoadingDialog();
                    // jumpToWeb finishes the activity, but finish only schedules the close, so
                    // produceEvent on the next line still runs and posts the event.
                    jumpToWeb(result.link);
                    produceEvent(comment);
                }, throwable -> {
                    handleError(throwable);
                })
        );
    }

    private void jumpToWeb(String jumpUrl) {
        // With no link returned, the screen just closes. Otherwise the web page is started first
        // and this activity finishes behind it.
        if (TextUtils.isEmpty(jumpUrl)) {
            finish();
        } else {
            WebViewActivity.launch(this, jumpUrl);
            finish();
        }
    }

    private void initLayout() {
        // The toolbar is set before setContentView and before injection, and the title comes from
        // mRole at this moment.
        setToolbar(ToolbarStyle.RETURN_TITLE, mRole == Role.DRIVER ? "评价乘客" : "评价车主");
        setContentView(R.layout.activity_comment);
        ButterKnife.inject(this);
    }

    /**
     * 选择评价等级，并将未被选择的两个等级设置为未选中状态
     *
     * @param commentLever 要被选中的等级
     */
    private void selectedCommentLever(CommentLever commentLever) {
        // The chosen level is stored before the icons change, and submit and produceEvent read it
        // later. Each case sets all three icons, so exactly one shows as selected.
        this.selectedLever = commentLever;
        switch (commentLever) {
            case Perfect:
                mImageViewCommentPerfect.setImageResource(R.drawable.comment_perfect_selected);
                mImageViewCommentGood.setImageResource(R.drawable.comment_good_unselected);
                mImageViewCommentBad.setImageResource(R.drawable.comment_bad_unselected);
                break;
            case Good:
                mImageViewCommentPerfect.setImageResource(R.drawable.comment_perfect_unselected);
                mImageViewCommentGood.setImageResource(R.drawable.comment_good_selected);
                mImageViewCommentBad.setImageResource(R.drawable.comment_bad_unselected);
                break;
            case Bad:
                mImageViewCommentPerfect.setImageResource(R.drawable.comment_perfect_unselected);
                mImageViewCommentGood.setImageResource(R.drawable.comment_good_unselected);
                mImageViewCommentBad.setImageResource(R.drawable.comment_bad_selected);
                break;
            default:
                break;
        }
    }

    /**
     * One instance is shared by the three level rows and the submit button and tells them apart by
     * view id. Other ids are ignored.
     */
    private class CommentListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_comment_perfect:
                    selectedCommentLever(CommentLever.Perfect);
                    break;
                case R.id.ll_comment_good:
                    selectedCommentLever(CommentLever.Good);
                    break;
                case R.id.ll_comment_bad:
                    selectedCommentLever(CommentLever.Bad);
                    break;
                case R.id.btn_submit:
                    checkComment();
                    break;
                default:
                    break;
            }
        }
    }

    private void handleCommentHint() {
        mTextViewCommentTo.setText(getCommentTo());
        mEditTextCommentContent.setHint(getEditHint());
    }

    /**
     * For example, in the driver role with a passenger named "X" this gives "对乘客X的印象", and with no
     * passenger or an empty name it gives "对乘客的印象". mNewOrder itself must not be null.
     */
    public String getCommentTo() {
        return mRole == Role.DRIVER ?
                "对乘客" + ((mNewOrder.passenger != null && !TextUtils.isEmpty(mNewOrder.passenger.name))
                        ? mNewOrder.passenger.name : "") + "的印象"
                :
                "对车主" + ((mNewOrder.driver != null) && (!TextUtils.isEmpty(mNewOrder.driver.name))
                        ? mNewOrder.driver.name : "") + "的印象";
    }

    /**
     * The hint text comes from the prompt held by AppGlobalManager, with one field for drivers and
     * another for passengers.
     */
    public String getEditHint() {
        return mRole == Role.DRIVER ?
                AppGlobalManager.getInstance().getPrompt().driver_comment_passenger_hint
                :
                AppGlobalManager.getInstance().getPrompt().passenger_comment_driver_hint;
    }

    /**
     * The three level rows receive the listener, not the ImageViews inside them, so the clicks are
     * matched against the row ids.
     */
    private void registerClickListener() {
        CommentListener listener = new CommentListener();
        mLayoutCommentPerfect.setOnClickListener(listener);
        mLayoutCommentGood.setOnClickListener(listener);
        mLayoutCommentBad.setOnClickListener(listener);
        mButtonSubmit.setOnClickListener(listener);
    }
}
