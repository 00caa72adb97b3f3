/*
 * List row that renders one Comment: it inflates its layout into itself, binds the child views,
 * and on each onItemChanged fills the avatar, name, role label, rated content and date from the
 * comment's from user. The avatar is wired to open that user's main page.
 */
package com.evnonix.newpage.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.newpage.mine.model.Comment;
import com.evnonix.utils.DateUtils;
import com.evnonix.view.widget.UserHeadView;

public class CommentItemView extends BaseListItemView<Comment> {

    @InjectView(R.id.cv_head)
    UserHeadView mHeadView;
    @InjectView(R.id.tv_user_name)
    TextView mTextViewName;
    @InjectView(R.id.tv_user_identity)
    TextView mTextViewId;
    @InjectView(R.id.tv_content)
    TextView mTextViewContent;
    @InjectView(R.id.tv_date)
    TextView mTextViewDate;

    public CommentItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflating with this as root must come before ButterKnife.inject, since the bound ids are
     * found among the inflated children.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_comment, this);
        ButterKnife.inject(this);
    }

    /**
     * createtime is in seconds, so it is scaled to milliseconds before formatting; 1000L keeps the
     * product in long arithmetic.
     */
    private String produceDate(long time) {
        String date = DateUtils.formatDate(1000L * time);
        return date;
    }

    /**
     * Prefixes the content with a rating label: 0 gives 中评/, -1 gives 差评/ and any other value
     * gives 好评/. Only the first three characters, the label and its slash, get the colored span;
     * e.g. 1 and 不错 become 好评/不错 with 好评/ colored.
     */
    private SpannableString produceSpannable(int type, String content) {
        String resource = "好评/";
        if (type == 0) {
            resource = "中评/";
        } else if (type == -1) {
            resource = "差评/";
        }
        resource += content;
        SpannableString spannable = new SpannableString(resource);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4c40")), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public UserHeadView getHeadView() {
        return mHeadView;
    }

    @Override
    public void onItemChanged(final Comment item) {
        mHeadView.setUserData(item.from.name, item.from.sex, item.from.headimg);
        mTextViewName.setText(item.from.name);
        // Only the exact role string driver shows 车主; any other value, including null, shows 乘客.
        String userType = "driver".equals(item.from.role) ? "车主" : "乘客";
        mTextViewId.setText(userType);
        // The score, not the type field, chooses the rating label.
        mTextViewContent.setText(produceSpannable(item.score, item.content));
        mTextViewDate.setText(produceDate(item.createtime));

        // The listener is replaced on every bind, so a reused row opens the page of the comment it
        // currently shows.
        mHeadView.setOnClickListener(v-> UserMainNewPageActivity.launch(getContext(), item.from.id));
    }
}
