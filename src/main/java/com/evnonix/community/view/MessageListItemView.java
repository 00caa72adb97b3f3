/*
 * Renders one community message as a list row: who acted, on whom, when, the feed post it concerns
 * and what kind of action it was. Each constructor inflates the row layout, binds the annotated
 * views and attaches click handlers. Those handlers post a ViewUserMainPageEvent on the app event
 * bus for either the author or the target user. onItemChanged sets every view's text and
 * visibility from the message it is given, which matters because the same row can be bound to
 * different messages.
 */
package com.evnonix.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.account.Account;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.community.event.ViewUserMainPageEvent;
import com.evnonix.keys.AppContainer;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.view.RoundUserHeadView;

/**
 * 消息条目视图
 */

public class MessageListItemView extends BaseListItemView<CommunityService.Message> {

    /**
     * These fields are filled only by ButterKnife.inject in initView and stay null until that call
     * has run.
     */
    @InjectView(R.id.head_sns_feed_comment_author)
    RoundUserHeadView mUserHeadView;

    @InjectView(R.id.iv_sns_message_list_feed_image)
    ImageView mImageViewFeedImage;

    @InjectView(R.id.tv_sns_message_list_feed_content)
    TextView mTextViewFeedContent;

    @InjectView(R.id.tv_sns_feed_comment_author_name)
    TextView mTextViewAuthorName;

    @InjectView(R.id.iv_sns_feed_comment_author_icon)
    ImageView mImageViewAuthorIcon;

    @InjectView(R.id.tv_sns_feed_comment_target_user_name)
    TextView mTextViewTargetUserName;

    @InjectView(R.id.iv_sns_feed_comment_target_user_icon)
    ImageView mImageViewTargetUserIcon;

    @InjectView(R.id.tv_sns_feed_comment_time)
    TextView mTextViewTime;

    @InjectView(R.id.tv_sns_feed_comment_content)
    TextView mTextViewContent;

    @InjectView(R.id.iv_sns_message_list_favor)
    ImageView mImageViewFavor;

    @InjectView(R.id.tv_sns_message_list_reply)
    TextView mTextViewReply;


    public MessageListItemView(Context context) {
        super(context);
        initView(context);
    }

    public MessageListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this view, which is
     * what lets ButterKnife.inject(this) find them; injecting first would fail on the first
     * required id. The handlers call getItem() at click time rather than capturing a message, so
     * after a rebind they act on the current item.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.adapter_view_sns_message_list, this, true);
        ButterKnife.inject(this);
        mUserHeadView.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().from_user;
            AppContainer.getInstance().getEventBus().post(event);
        });
        mTextViewAuthorName.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().from_user;
            AppContainer.getInstance().getEventBus().post(event);
        });
        mImageViewAuthorIcon.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().from_user;
            AppContainer.getInstance().getEventBus().post(event);
        });
        // The target-user name and icon open the recipient's page, while the three handlers above
        // open the author's.
        mTextViewTargetUserName.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().to_user;
            AppContainer.getInstance().getEventBus().post(event);
        });
        mImageViewTargetUserIcon.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().to_user;
            AppContainer.getInstance().getEventBus().post(event);
        });
    }

    @Override
    public void onItemChanged(CommunityService.Message item) {
        mUserHeadView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
        mUserHeadView.updateWithPerson(item.from_user);
        mTextViewAuthorName.setText(item.from_user.name);
        // The author's company icon is shown only when a company with a non-empty icon URL exists;
        // it is then loaded as a 20 dp square, center-cropped, and otherwise hidden.
        if(item.from_user.company != null && !StringUtils.isEmpty(item.from_user.company.icon)){
            mImageViewAuthorIcon.setVisibility(VISIBLE);
            int iconWidth = DeviceUtils.dpToPx(getContext(), 20.0F);
            Picasso.with(getContext())
                    .load(item.from_user.company.icon)
                    .resize(iconWidth, iconWidth)
                    .centerCrop()
                    .into(mImageViewAuthorIcon);
        }else{
            mImageViewAuthorIcon.setVisibility(GONE);
        }
        // A null recipient and a recipient with id 0 are both treated as absent, which hides both
        // the target name and the target icon.
        if(item.to_user == null || item.to_user.id == 0)
        {
            mTextViewTargetUserName.setVisibility(GONE);
            mImageViewTargetUserIcon.setVisibility(GONE);
        } else {
            mTextViewTargetUserName.setVisibility(VISIBLE);
            mTextViewTargetUserName.setText(item.to_user.name);
            if (item.to_user.company != null && !StringUtils.isEmpty(item.to_user.company.icon)) {
                mImageViewTargetUserIcon.setVisibility(VISIBLE);
                int iconWidth = DeviceUtils.dpToPx(getContext(), 20.0F);
                Picasso.with(getContext())
                        .load(item.to_user.company.icon)
                        .resize(iconWidth, iconWidth)
                        .centerCrop()
                        .into(mImageViewTargetUserIcon);
            }else{
                mImageViewTargetUserIcon.setVisibility(GONE);
            }
        }
        mTextViewTime.setText(TimeUtils.formatTime(item.time));
        // With no image URL the row shows the post's text instead. Cancelling the Picasso request
        // first stops a load started for an earlier message from filling this hidden view later.
        if(StringUtils.isEmpty(item.target_image)){
            Picasso.with(getContext()).cancelRequest(mImageViewFeedImage);
            mImageViewFeedImage.setImageDrawable(null);
            mImageViewFeedImage.setVisibility(GONE);
            mTextViewFeedContent.setVisibility(VISIBLE);
            mTextViewFeedContent.setText(item.target_content);
        }else {
            mImageViewFeedImage.setVisibility(VISIBLE);
            mTextViewFeedContent.setVisibility(GONE);
            // The URL is built by ImageUrlUtils from the original URL and a 60 dp square measured
            // in pixels, and Picasso loads it without further resizing.
            int imageWidth = DeviceUtils.dpToPx(getContext(), 60.0F);
            Picasso.with(getContext())
                    .load(ImageUrlUtils.getResizedUrl(item.target_image,imageWidth, imageWidth))
                    .into(mImageViewFeedImage);
        }

        // 1: comment, 2: reply, 3: favor
        switch (item.type){
            case 1:
                mTextViewReply.setVisibility(GONE);
                mTextViewContent.setText(item.content);
                mImageViewFavor.setVisibility(GONE);
                break;
            // For a reply whose recipient is the current account, the target name that was already
            // set from to_user.name is overwritten with 我. The account is looked up on every bind
            // of a type 2 message.
            case 2:
                mTextViewReply.setVisibility(VISIBLE);
                Account account = AppContainer.getInstance().getAccountManager().getAccount();
                if (item.to_user != null && item.to_user.id == account.user.id) {
                    mTextViewTargetUserName.setText("我");
                }
                mTextViewContent.setText(item.content);
                mImageViewFavor.setVisibility(GONE);
                break;
            // A favor shows the favor icon and clears the content text.
            case 3:
                mTextViewReply.setVisibility(GONE);
                mTextViewContent.setText("");
                mImageViewFavor.setVisibility(VISIBLE);
                break;
        }
        // Types 1 and 2 already set this text inside the switch. Any type other than 1, 2 or 3
        // gets its text only here, and its reply and favor visibility keep whatever the previous
        // bind left.
        if (item.type != 3) {
            mTextViewContent.setText(item.content);
        }
    }
}
