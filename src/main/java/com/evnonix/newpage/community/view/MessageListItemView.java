/*
 * Renders one community message as a list row: the author's avatar, name and company icon, an
 * optional target user, a relative time, the referenced feed as either a thumbnail or text, and a
 * content area whose reply and favor markers depend on the message type. Each constructor inflates
 * the layout, binds the widgets and attaches click listeners that post ViewUserMainPageEvent on
 * the application bus. onItemChanged redraws every widget from the given message. The listeners
 * read getItem() at click time, so they always refer to the message currently bound rather than
 * the one present when they were attached.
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
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.StringValidator;
import com.evnonix.view.widget.RoundUserHeadView;

public class MessageListItemView extends BaseListItemView<CommunityService.Message> {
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

    public MessageListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated straight into this view, which is why ButterKnife.inject must come
     * second: its lookups search the children that inflation has just added.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adapter_view_sns_message_list, this, true);
        ButterKnife.inject(this);

        // The avatar, author name and author icon all open the sender's page, using from_user.
        mUserHeadView.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().from_user;
            AppProxy.getInstance().getBus().post(event);
        });
        mTextViewAuthorName.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().from_user;
            AppProxy.getInstance().getBus().post(event);
        });
        mImageViewAuthorIcon.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().from_user;
            AppProxy.getInstance().getBus().post(event);
        });
        // The target name and target icon open to_user's page. onItemChanged hides both views when
        // there is no target user, so they can only be clicked while a target is shown.
        mTextViewTargetUserName.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().to_user;
            AppProxy.getInstance().getBus().post(event);
        });
        mImageViewTargetUserIcon.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().to_user;
            AppProxy.getInstance().getBus().post(event);
        });
    }

    @Override
    public void onItemChanged(CommunityService.Message message) {
        // from_user is dereferenced without a check here and below, so every message must carry a
        // sender.
        mUserHeadView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
        mUserHeadView.updateWithPerson(message.from_user);

        mTextViewAuthorName.setText(message.from_user.name);

        // The company icon is shown only when the sender has a company with a non-blank icon URL.
        // Otherwise it is hidden, so a row that is bound again does not keep the previous sender's
        // icon.
        if (message.from_user.company != null && !StringValidator.isBlank(message.from_user.company.icon)) {
            mImageViewAuthorIcon.setVisibility(View.VISIBLE);
            final int size = DeviceUtils.dpToPx(getContext(), 20.0F);
            Picasso.with(getContext()).load(message.from_user.company.icon)
                    .resize(size, size).centerCrop().into(mImageViewAuthorIcon);
        } else {
            mImageViewAuthorIcon.setVisibility(View.GONE);
        }
        // A target with id 0 is treated the same as a missing target, and both target views are
        // hidden.
        if(message.to_user != null && message.to_user.id != 0){
            mTextViewTargetUserName.setVisibility(View.VISIBLE);
            mTextViewTargetUserName.setText(message.to_user.name);
            if (message.to_user.company != null && !StringValidator.isBlank(message.to_user.company.icon)) {
                mImageViewTargetUserIcon.setVisibility(View.VISIBLE);
                final int size = DeviceUtils.dpToPx(getContext(), 20.0F);
                Picasso.with(getContext()).load(message.to_user.company.icon)
                        .resize(size, size).centerCrop().into(mImageViewTargetUserIcon);
            } else {
                mImageViewTargetUserIcon.setVisibility(View.GONE);
            }
        } else {
            mTextViewTargetUserName.setVisibility(View.GONE);
            mImageViewTargetUserIcon.setVisibility(View.GONE);
        }

        mTextViewTime.setText(DateUtils.formatRelativeTime(message.time));

        // With no target image the row shows the feed text instead. The pending Picasso request is
        // cancelled and the drawable cleared, so an earlier image load cannot reappear in this
        // view.
        if(StringValidator.isBlank(message.target_image)) {
            Picasso.with(getContext()).cancelRequest(mImageViewFeedImage);
            mImageViewFeedImage.setImageDrawable(null);
            mImageViewFeedImage.setVisibility(View.GONE);

            mTextViewFeedContent.setVisibility(View.VISIBLE);
            mTextViewFeedContent.setText(message.target_content);
        } else {
            mImageViewFeedImage.setVisibility(View.VISIBLE);
            mTextViewFeedContent.setVisibility(View.GONE);
            // The same 60 dp pixel size is passed as both thumbnail width and height, so the
            // server-side thumbnail is square.
            final int size = DeviceUtils.dpToPx(getContext(), 60.0F);
            Picasso.with(getContext()).load(ImageUrlUtils.getThumbnailUrl(message.target_image, size, size)).into(mImageViewFeedImage);
        }

        // Type 3 shows the favor marker with empty content, type 2 shows the reply marker, and
        // type 1 shows neither. Any other type leaves the reply and favor visibility as an earlier
        // binding set them.
        switch (message.type) {
        case 3:
            mTextViewReply.setVisibility(View.GONE);
            mTextViewContent.setText("");
            mImageViewFavor.setVisibility(View.VISIBLE);
            break;
        case 2:
            mTextViewReply.setVisibility(View.VISIBLE);
            NewAccount account = AccountManager.getInstance().getAccount();
            // This needs a logged-in account with a non-null user. When the reply is addressed to
            // that user, the name set above is replaced with "我" ("me").
            if (message.to_user != null && message.to_user.id == account.user.id) {
                mTextViewTargetUserName.setText("我");
            }
            mTextViewContent.setText(message.content);
            mImageViewFavor.setVisibility(View.GONE);
            break;
        case 1:
            mTextViewReply.setVisibility(View.GONE);
            mTextViewContent.setText(message.content);
            mImageViewFavor.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        // For every type except 3, including unknown types, the content text is set to
        // message.content even when the switch has already set it.
        if (message.type != 3) {
            mTextViewContent.setText(message.content);
        }
    }
}
