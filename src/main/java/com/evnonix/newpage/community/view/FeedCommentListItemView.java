/*
 * One row in a feed's comment list, showing the comment author, an optional reply target, a
 * relative time and the comment text. onItemChanged stores the comment and fills every view from
 * it. The click handlers, set up once in initView, read that stored comment and post a
 * ViewUserMainPageEvent on the app bus for the author or the target user. Either user is shown as
 * a fixed self label when their id matches the signed-in account.
 */
package com.evnonix.newpage.community.view;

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
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.event.ViewUserMainPageEvent;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.StringValidator;
import com.evnonix.view.widget.RoundUserHeadView;

public class FeedCommentListItemView extends BaseListItemView<CommunityService.Comment> {

    @InjectView(R.id.view_sns_feed_comment_head_line)
    public View mHeaderLine;
    @InjectView(R.id.head_sns_feed_comment_author)
    public RoundUserHeadView mUserHeadView;
    @InjectView(R.id.tv_sns_feed_comment_author_name)
    public TextView mTextViewAuthorName;
    @InjectView(R.id.iv_sns_feed_comment_author_icon)
    public ImageView mImageViewAuthorIcon;
    @InjectView(R.id.tv_sns_feed_comment_target_user_name)
    public TextView mTextViewTargetUserName;
    @InjectView(R.id.iv_sns_feed_comment_target_user_icon)
    public ImageView mImageViewTargetUserIcon;
    @InjectView(R.id.tv_sns_feed_comment_time)
    public TextView mTextViewTime;
    @InjectView(R.id.tv_sns_feed_comment_content)
    public TextView mTextViewContent;
    @InjectView(R.id.tv_sns_feed_comment_reply)
    public TextView mTextViewReply;

    /**
     * Set by onItemChanged and read by every click handler, so a click opens the user of the row's
     * current comment.
     */
    private CommunityService.Comment mComment;

    public FeedCommentListItemView(Context context) {
        super(context);
        initView(context);
    }

    public FeedCommentListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedCommentListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adapter_view_sns_feed_comment_list, this, true);
        ButterKnife.inject(this);

        // The avatar, name and company icon all post the comment author. The next two handlers
        // post the target user instead.
        mUserHeadView.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mComment.comment_user;
            AppProxy.getInstance().getBus().post(event);
        });
        mTextViewAuthorName.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mComment.comment_user;
            AppProxy.getInstance().getBus().post(event);
        });
        mImageViewAuthorIcon.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mComment.comment_user;
            AppProxy.getInstance().getBus().post(event);
        });
        // If the comment has no target, event.user here is null, which this handler passes on as
        // it is.
        mTextViewTargetUserName.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mComment.target_user;
            AppProxy.getInstance().getBus().post(event);
        });
        mImageViewTargetUserIcon.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mComment.target_user;
            AppProxy.getInstance().getBus().post(event);
        });
    }

    @Override
    public void onItemChanged(CommunityService.Comment data) {
        // Stored first so any handler that fires after this call sees the new comment.
        mComment = data;
        mUserHeadView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
        mUserHeadView.updateWithPerson(data.comment_user);
        mTextViewAuthorName.setText(data.comment_user.name);
        // The company icon is hidden when the author has no company or its icon string is blank.
        // Otherwise the icon is loaded into view.
        if (data.comment_user.company == null || StringValidator.isBlank((CharSequence) data.comment_user.company.icon)) {
            mImageViewAuthorIcon.setVisibility(GONE);
        }
        else {
            mImageViewAuthorIcon.setVisibility(VISIBLE);
            // The icon is square: height copies width, which is 15 dp converted to pixels for this
            // device.
            int width = DeviceUtils.dpToPx(getContext(), 15.0F), height = width;
            Picasso.with(getContext())
                .load(data.comment_user.company.icon)
                .resize(width, height)
                .centerCrop()
                .into(mImageViewAuthorIcon);
        }

        // An absent target user or a target id of 0 both count as a plain comment. The reply
        // marker and target icon are hidden, and the name is blanked so an earlier value does not
        // remain.
        if (data.target_user == null || data.target_user.id == 0) {
            mTextViewReply.setVisibility(GONE);
            mTextViewTargetUserName.setText("");
            mImageViewTargetUserIcon.setVisibility(GONE);
        }
        else {
            mTextViewReply.setVisibility(VISIBLE);
            mTextViewTargetUserName.setText(data.target_user.name);
            if (data.target_user.company == null || StringValidator.isBlank((CharSequence) data.target_user.company.icon)) {
                mImageViewTargetUserIcon.setVisibility(GONE);
            }
            else {
                mImageViewTargetUserIcon.setVisibility(VISIBLE);
                int width = DeviceUtils.dpToPx(getContext(), 15.0F), height = width;
                Picasso.with(getContext())
                    .load(data.target_user.company.icon)
                    .resize(width, height)
                    .centerCrop()
                    .into(mImageViewTargetUserIcon);
            }
        }

        // This runs after the names are set, so the self label overwrites the real name. It only
        // applies when the signed-in user's id matches.
        NewAccount account = AccountManager.getInstance().getAccount();
        if (account.user.id == data.comment_user.id) {
            mTextViewAuthorName.setText("我");
        }
        // The null check guards the target id lookup. A target with id 0 reaches the comparison
        // but matches only when the account id is also 0.
        if (data.target_user != null) {
            if (account.user.id == data.target_user.id) {
                mTextViewTargetUserName.setText("我");
            }
        }

        // The raw comment time goes through DateUtils.formatRelativeTime, which supplies the text
        // shown in the time view.
        mTextViewTime.setText(DateUtils.formatRelativeTime(data.time));
        mTextViewContent.setText(data.content);
    }
}
