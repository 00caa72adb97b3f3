/*
 * Binds the nineteen views of a FeedContentView row to its package-private fields, looking each
 * one up by resource id through a ButterKnife finder, and clears the same fields again. inject
 * must run after the row layout is in the source, because every lookup is required and there is no
 * optional path. reset nulls exactly the fields inject set, so the target stops holding the views.
 * The assignments in both methods must stay in step with the @InjectView fields declared in
 * FeedContentView: one line per field in each method.
 */
package com.evnonix.newpage.community.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.RoundUserHeadView;

/**
 * Holds no state of its own; both methods act only on the target passed in.
 */
public class FeedContentView$$ViewInjector {
    /**
     * source is the object the views are searched in; FeedContentView passes itself through
     * ButterKnife.inject(this). Each findRequiredView fails with the quoted field description when
     * the id is absent, rather than leaving the field null, so FeedContentView code can use these
     * fields without null checks. Each cast also requires the layout's view at that id to be of
     * the field's type.
     */
    public static void inject(ButterKnife.Finder finder, final FeedContentView target, Object source) {
        target.mRoundUserHeadView = (RoundUserHeadView) finder.findRequiredView(source, R.id.head_sns_feed_content_author, "field 'mRoundUserHeadView'");
        target.mTextViewUserName = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_content_author_name, "field 'mTextViewUserName'");
        target.mImageViewIcon1 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_icon1, "field 'mImageViewIcon1'");
        target.mImageViewIcon2 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_icon2, "field 'mImageViewIcon2'");
        target.mImageViewIcon3 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_icon3, "field 'mImageViewIcon3'");
        target.mTextViewJob = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_auth_job, "field 'mTextViewJob'");
        target.mTextViewTime = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_time, "field 'mTextViewTime'");
        target.mTextViewFeedContent = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_content, "field 'mTextViewFeedContent'");
        target.mImageViewFeedContentImage1 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_image1, "field 'mImageViewFeedContentImage1'");
        target.mImageViewFeedContentImage2 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_image2, "field 'mImageViewFeedContentImage2'");
        target.mImageViewFeedContentImage3 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_image3, "field 'mImageViewFeedContentImage3'");
        target.mImageViewFeedContentImage4 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_image4, "field 'mImageViewFeedContentImage4'");
        target.mImageViewFeedContentImage5 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_image5, "field 'mImageViewFeedContentImage5'");
        target.mImageViewFeedContentImage6 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_image6, "field 'mImageViewFeedContentImage6'");
        target.mImageViewFeedContentImage7 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_image7, "field 'mImageViewFeedContentImage7'");
        target.mImageViewFeedContentImage8 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_image8, "field 'mImageViewFeedContentImage8'");
        target.mImageViewFeedContentImage9 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_content_image9, "field 'mImageViewFeedContentImage9'");
        target.mLayoutImageContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_sns_feed_content_image_container, "field 'mLayoutImageContainer'");
        // The bottom line is kept as a plain View, so it is the one lookup with no cast.
        target.mViewBottomLine = finder.findRequiredView(source, R.id.v_sns_feed_content_bottom_line, "field 'mViewBottomLine'");
    }

    /**
     * Nulls the fields in the same order inject sets them; after this, FeedContentView methods
     * that touch these fields would hit null until inject runs again.
     */
    public static void reset(FeedContentView target) {
        target.mRoundUserHeadView = null;
        target.mTextViewUserName = null;
        target.mImageViewIcon1 = null;
        target.mImageViewIcon2 = null;
        target.mImageViewIcon3 = null;
        target.mTextViewJob = null;
        target.mTextViewTime = null;
        target.mTextViewFeedContent = null;
        target.mImageViewFeedContentImage1 = null;
        target.mImageViewFeedContentImage2 = null;
        target.mImageViewFeedContentImage3 = null;
        target.mImageViewFeedContentImage4 = null;
        target.mImageViewFeedContentImage5 = null;
        target.mImageViewFeedContentImage6 = null;
        target.mImageViewFeedContentImage7 = null;
        target.mImageViewFeedContentImage8 = null;
        target.mImageViewFeedContentImage9 = null;
        target.mLayoutImageContainer = null;
        target.mViewBottomLine = null;
    }
}
