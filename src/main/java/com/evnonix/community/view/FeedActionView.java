/*
 * Renders the comment and like controls under a feed item and turns taps on them into events on
 * the app-wide event bus. Each constructor inflates the layout into this view and then binds its
 * views. update stores the FeedContentItem and fills in the favour icon and both counts. The click
 * listeners read that stored item only when tapped, so update must run before any tap, and later
 * updates change what the next tap sends.
 */
package com.evnonix.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.keys.AppContainer;
import com.evnonix.community.event.CommentFeedEvent;
import com.evnonix.community.event.FavorFeedEvent;
import com.evnonix.community.item.FeedContentItem;

public class FeedActionView extends RelativeLayout {

    private FeedContentItem mContentItem;

    /**
     * Copied into CommentFeedEvent.isComment at tap time, so a setter call takes effect on the
     * next tap without another update.
     */
    private boolean mDirectShowComment = true;

    @InjectView(R.id.fl_sns_feed_action_comment)
    ViewGroup       mLayoutComment;

    @InjectView(R.id.fl_sns_feed_action_like)
    ViewGroup       mLayoutLike;

    @InjectView(R.id.iv_sns_favor_action_icon)
    ImageView       mImageViewFavor;

    @InjectView(R.id.tv_sns_comment_count)
    TextView        mTextViewCommentCount;

    @InjectView(R.id.tv_sns_favor_count)
    TextView        mTextViewLikeCount;

    public FeedActionView(Context context) {
        super(context);
        initView(context);
    }

    public FeedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view makes the layout's views children of this RelativeLayout. Binding
        // must follow, since it looks the views up in that hierarchy.
        LayoutInflater.from(context).inflate(R.layout.view_sns_feed_action, this, true);
        ButterKnife.inject(this);

        mLayoutComment.setOnClickListener(v -> {
            CommentFeedEvent event = new CommentFeedEvent();
            event.newsID = mContentItem.getNewsDetail().news.id;
            event.isComment = mDirectShowComment;
            AppContainer.getInstance().getEventBus().post(event);
        });
        mLayoutLike.setOnClickListener(v -> {
            FavorFeedEvent event = new FavorFeedEvent();
            // Sends the whole detail. This view does not change its icon or count on tap; they
            // change only when update is called again.
            event.mNewsDetail = mContentItem.getNewsDetail();
            AppContainer.getInstance().getEventBus().post(event);
        });
    }

    public boolean getDirectShowComment() {
        return mDirectShowComment;
    }

    public void setDirectShowComment(boolean directShowComment) {
        this.mDirectShowComment = directShowComment;
    }

    public void update(FeedContentItem contentItem) {
        mContentItem = contentItem;

        //update favor
        if (contentItem.isFavored()) {
            mImageViewFavor.setImageResource(R.drawable.favoured);
        } else {
            mImageViewFavor.setImageResource(R.drawable.unfavoured);
        }
        // A positive count is shown as digits, for example 3 shows "3". Zero or a negative count
        // shows a fixed label instead. The comment count below follows the same rule.
        if (contentItem.getFavorCount() > 0) {
            mTextViewLikeCount.setText("" + contentItem.getFavorCount());
        } else {
            mTextViewLikeCount.setText("赞");
        }

        //update comment
        if (contentItem.getCommentCount() > 0) {
            mTextViewCommentCount.setText("" + contentItem.getCommentCount());
        } else {
            mTextViewCommentCount.setText("评论");
        }
    }
}
