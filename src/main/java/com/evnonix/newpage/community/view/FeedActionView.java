/*
 * A compact bar under a feed item with a comment button and a like button, each showing a count.
 * update stores the item and refreshes the icon and labels. The click handlers later read that
 * stored item and post a CommentFeedEvent or FavorFeedEvent on the app-wide bus, so update must
 * have run before either button is tapped.
 */
package com.evnonix.newpage.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.community.event.CommentFeedEvent;
import com.evnonix.newpage.community.event.FavorFeedEvent;
import com.evnonix.newpage.community.model.FeedContentItem;

public class FeedActionView extends RelativeLayout {

    @InjectView(R.id.fl_sns_feed_action_comment)
    ViewGroup mLayoutComment;
    @InjectView(R.id.fl_sns_feed_action_like)
    ViewGroup mLayoutLike;
    @InjectView(R.id.iv_sns_favor_action_icon)
    ImageView mImageViewFavor;
    @InjectView(R.id.tv_sns_comment_count)
    TextView mTextViewCommentCount;
    @InjectView(R.id.tv_sns_favor_count)
    TextView mTextViewLikeCount;

    private FeedContentItem mContentItem;
    /**
     * Copied into each CommentFeedEvent as isComment. It defaults to true until
     * setDirectShowComment changes it.
     */
    private boolean mDirectShowComment = true;

    public FeedActionView(Context context) {
        super(context);
        initView(context);
    }

    public FeedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation attaches the layout to this view first, so ButterKnife.inject can find the ids
        // among this view's children.
        LayoutInflater.from(context).inflate(R.layout.view_sns_feed_action, this, true);
        ButterKnife.inject(this);

        mLayoutComment.setOnClickListener(v -> {
            CommentFeedEvent event = new CommentFeedEvent();
            // Read at click time, not at setup, so the click uses whichever item the latest update
            // stored.
            event.newsID = mContentItem.getNewsDetail().news.id;
            event.isComment = mDirectShowComment;
            AppProxy.getInstance().getBus().post(event);
        });
        mLayoutLike.setOnClickListener(v -> {
            FavorFeedEvent event = new FavorFeedEvent();

            // The like event carries the whole news detail, not just its id as the comment event
            // does.
            event.mNewsDetail = mContentItem.getNewsDetail();
            AppProxy.getInstance().getBus().post(event);
        });
    }

    public boolean getDirectShowComment() {
        return mDirectShowComment;
    }

    public void setDirectShowComment(boolean directShowComment) {
        mDirectShowComment = directShowComment;
    }

    /**
     * Each call overwrites every label and the icon, so reusing the view for another item leaves
     * no stale state.
     */
    public void update(FeedContentItem contentItem) {
        mContentItem = contentItem;
        if (contentItem.isFavored()) {
            mImageViewFavor.setImageResource(R.drawable.favoured);
        }
        else {
            mImageViewFavor.setImageResource(R.drawable.unfavoured);
        }
        // A count above zero is shown as its number, for example 3 shows "3". Zero or less shows a
        // fixed word label instead.
        if (contentItem.getFavorCount() > 0)
            mTextViewLikeCount.setText("" + contentItem.getFavorCount());
        else
            mTextViewLikeCount.setText("赞");
        // The comment count follows the same rule: a positive count as digits, otherwise the fixed
        // comment label.
        if (contentItem.getCommentCount() > 0)
            mTextViewCommentCount.setText("" + contentItem.getCommentCount());
        else
            mTextViewCommentCount.setText("评论");
    }
}
