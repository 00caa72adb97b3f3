/*
 * Shows a screen where a driver rates a passenger with one of three impression levels and an
 * optional comment, then submits it for the current order. onCreateView inflates the layout and
 * looks up the views, and onActivityCreated later reads the order id and passenger name from the
 * host activity's intent and attaches the listeners. Listeners must be bound after both steps,
 * because they use the views and the name. The radio group's choice is kept in a shared impression
 * field that the submit handler validates and sends.
 */
package com.evnonix.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.service.CommentService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DriverCommentFragment extends BaseFragment {
    private CommentService commentService;
    private long orderId;
    private EditText content;
    private TextView contentCount;
    private Button submitBtn;
    private ImageView upArrow;
    /**
     * Starts empty, so submitting is refused until a level is checked; afterwards it holds "t10",
     * "t20" or "t30".
     */
    private String impression = "";
    private RadioGroup level;
    private RelativeLayout contentLayout;
    private TextView title;
    private String name;

    private void bindLintener() {
        // 判断是否是女乘客
        if (name.contains("女士")) {
            title.setText("对" + name + "的印象（不会展示给她）");
        } else {
            title.setText("对" + name + "的印象（不会展示给他）");
        }
        submitBtn.setOnClickListener((View v) -> {
            String comment = content.getText().toString();
            // The loading dialog is shown before validation, so each early return below must hide
            // it again.
            showLoadingDialog("提交中...", true);
            if (StringUtils.isEmpty(impression)) {
                toast("请选择对" + name + "的印象", Toast.LENGTH_SHORT);
                hideLoadingDialog();
                return;
            } else if (impression.equals("t30") && StringUtils.isEmpty(comment)) {
                toast("请填写印象比较差的原因", Toast.LENGTH_SHORT);
                hideLoadingDialog();
                return;
            }
            asyncRequest(
                    () -> submitComment(comment, impression)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                hideLoadingDialog();
                                if (result.success) {
                                    getActivity().finish();
                                } else {
                                    // For example, keywords ["a", "b"] give "评价失败。包含如下非法字符:a;b;";
                                    // a null or empty list leaves just the failure sentence.
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("评价失败。");
                                    if (result.keywords != null && result.keywords.size() > 0) {
                                        sb.append("包含如下非法字符:");
                                        for (String k : result.keywords) {
                                            sb.append(k + ";");
                                        }
                                    }
                                    toast(sb.toString(), Toast.LENGTH_SHORT);
                                }
                            }, (Throwable e) -> {
                                hideLoadingDialog();
                                toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                            })
            );
        });
        level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                switch (id) {
                    case R.id.level_one:
                        impression = "t10";
                        contentLayout.setVisibility(View.GONE);
                        upArrow.setVisibility(View.GONE);
                        break;
                    case R.id.level_two:
                        impression = "t20";
                        contentLayout.setVisibility(View.GONE);
                        upArrow.setVisibility(View.GONE);
                        break;
                    case R.id.level_three:
                        impression = "t30";
                        contentLayout.setVisibility(View.VISIBLE);
                        upArrow.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                SpannableString spStr = new SpannableString(length + "/200");
                if (length >= 200) {
                    spStr.setSpan(new ForegroundColorSpan(Color.RED), 0, String.valueOf(length).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    toast("评价文字最长只能输入200个字", Toast.LENGTH_SHORT);
                }
                contentCount.setText(spStr);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
            }

        });
    }

    private void initViews(View view) {
        content = (EditText) view.findViewById(R.id.rating_content_edit);
        contentCount = (TextView) view.findViewById(R.id.content_text_count);
        submitBtn = (Button) view.findViewById(R.id.action_btn);
        upArrow = (ImageView) view.findViewById(R.id.up_arrow);
        level = (RadioGroup) view.findViewById(R.id.level);
        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        title = (TextView) view.findViewById(R.id.name);
        // The input hint comes from remote config only when that key is present; otherwise the
        // layout's own hint stays.
        if (RemoteConfig.getConfig().containsKey("driver_comment_passenger_default_content")) {
            content.setHint((CharSequence) RemoteConfig.getConfig()
                    .get("driver_comment_passenger_default_content"));
        }
    }

    /**
     * Takes no arguments; the order id and name come from the host activity's intent instead.
     */
    public static DriverCommentFragment newInstance() {
        DriverCommentFragment fragment = new DriverCommentFragment();
        return fragment;
    }

    /**
     * Binds the comment to the orderId read in onActivityCreated; that id is 0 when the intent has
     * no "orderId" extra.
     */
    private Observable<CommentService.DriverCommentResult> submitComment(String comment, String impression) {
        return commentService.driverComment(orderId,
                comment, impression);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView, so commentService is not set until the host
        // activity has been created.
        this.commentService = this.restAdapter.create(CommentService.class);
        this.orderId = getActivity().getIntent().getLongExtra("orderId", 0L);
        this.name = getActivity().getIntent().getStringExtra("name");
        bindLintener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.fragment_driver_comment, null);
        this.initViews(view);
        return view;
    }
}
