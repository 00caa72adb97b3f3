/*
 * Shows one comment row: author head, name and company icon, an optional reply target with its own
 * icon, the time, and the text. onItemChanged stores the comment and rewrites every part of the
 * row, showing or hiding pieces so that a reused row keeps nothing from its previous comment. Taps
 * on the author's head, name or icon post a ViewUserMainPageEvent for comment_user, and taps on
 * the target name or icon post one for target_user. The listeners read mComment at tap time, so
 * they depend on onItemChanged having run first.
 */
package com.evnonix.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.keys.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.community.event.ViewUserMainPageEvent;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.view.RoundUserHeadView;

public class FeedCommentListItemView extends BaseListItemView<CommunityService.Comment> {

    /**
     * Set only by onItemChanged and read by every click listener.
     */
    private CommunityService.Comment mComment;

    @InjectView(R.id.view_sns_feed_comment_head_line)
    public View         mHeaderLine;

    @InjectView(R.id.head_sns_feed_comment_author)
    public RoundUserHeadView mUserHeadView;

    @InjectView(R.id.tv_sns_feed_comment_author_name)
    public TextView     mTextViewAuthorName;

    @InjectView(R.id.iv_sns_feed_comment_author_icon)
    public ImageView    mImageViewAuthorIcon;

    @InjectView(R.id.tv_sns_feed_comment_target_user_name)
    public TextView     mTextViewTargetUserName;

    @InjectView(R.id.iv_sns_feed_comment_target_user_icon)
    public ImageView    mImageViewTargetUserIcon;

    @InjectView(R.id.tv_sns_feed_comment_time)
    public TextView     mTextViewTime;

    @InjectView(R.id.tv_sns_feed_comment_content)
    public TextView     mTextViewContent;

    @InjectView(R.id.tv_sns_feed_comment_reply)
    public TextView     mTextViewReply;

    public FeedCommentListItemView(Context context) {
        super(context);
        initView(context);
    }

    public FeedCommentListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedCommentListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adapter_view_sns_feed_comment_list, this, true);
        ButterKnife.inject(this);

        mUserHeadView.setOnClickListener(view -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mComment.comment_user;
            AppContainer.getInstance().getEventBus().post(event);
        });
        mTextViewAuthorName.setOnClickListener(view -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mComment.comment_user;
            AppContainer.getInstance().getEventBus().post(event);
        });
        mImageViewAuthorIcon.setOnClickListener(view -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mComment.comment_user;
            AppContainer.getInstance().getEventBus().post(event);
        });
        mTextViewTargetUserName.setOnClickListener(view -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mComment.target_user;
            AppContainer.getInstance().getEventBus().post(event);
        });
        mImageViewTargetUserIcon.setOnClickListener(view -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mComment.target_user;
            AppContainer.getInstance().getEventBus().post(event);
        });
    }

    @Override
    public void onItemChanged(CommunityService.Comment comment) {
        mComment = comment;
        mUserHeadView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
        mUserHeadView.updateWithPerson(comment.comment_user);
        mTextViewAuthorName.setText(comment.comment_user.name);
        // The icon shows only when there is a company with a non-empty icon string. Otherwise it
        // is set to GONE so a reused row does not keep the last comment's icon.
        if (comment.comment_user.company != null && !StringUtils.isEmpty(comment.comment_user.company.icon)) {
            mImageViewAuthorIcon.setVisibility(View.VISIBLE);
            // The value from dpToPx is used for both width and height, so the loaded image is
            // resized to a square and centerCrop fills it without distortion.
            int iconW = DeviceUtils.dpToPx(getContext(), 15.0F);
            Picasso.with(getContext()).load(comment.comment_user.company.icon).resize(iconW, iconW).centerCrop().into(mImageViewAuthorIcon);
        } else {
            mImageViewAuthorIcon.setVisibility(View.GONE);
        }

        // A target id of 0 counts as no target, the same as a null target. The else branch hides
        // the reply label and icon and blanks the name so a reused row drops an earlier reply
        // target.
        if (comment.target_user != null && comment.target_user.id != 0) {
            mTextViewReply.setVisibility(View.VISIBLE);
            mTextViewTargetUserName.setText(comment.target_user.name);
            if (comment.target_user.company != null && !StringUtils.isEmpty(comment.target_user.company.icon)) {
                mImageViewTargetUserIcon.setVisibility(View.VISIBLE);
                int iconW = DeviceUtils.dpToPx(getContext(), 15.0F);
                Picasso.with(getContext()).load(comment.target_user.company.icon).resize(iconW, iconW).centerCrop().into(mImageViewTargetUserIcon);
            } else {
                mImageViewTargetUserIcon.setVisibility(View.GONE);
            }
        } else {
            mTextViewReply.setVisibility(View.GONE);
            mTextViewTargetUserName.setText("");
            mImageViewTargetUserIcon.setVisibility(View.GONE);
        }

        // These checks run after the names are set above, so for the signed-in user they overwrite
        // the real name with a fixed label. The target check needs its null guard because
        // target_user may be absent.
        Account account = AppContainer.getInstance().getUserManager().getAccount();
        if (account.user.id == comment.comment_user.id) {
            mTextViewAuthorName.setText("我");
        }
        if (comment.target_user != null && account.user.id == comment.target_user.id) {
            mTextViewTargetUserName.setText("我");
        }

        // Formatted the same way as FeedContentItem.getTime, so comments and feed items show times
        // in one style.
        mTextViewTime.setText(TimeUtils.formatTime(comment.time));
        mTextViewContent.setText(comment.content);
    }
}
