/*
 * Fills a CommentStarView's title and five star image fields by looking each one up by id in
 * source through the finder and casting it to its declared type; reset sets the same six fields
 * back to null. The quoted field name only describes the field when findRequiredView cannot find
 * an id, in which case it fails instead of returning null.
 */
package com.evnonix.carlife.order.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class CommentStarView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, CommentStarView view, Object source)
    {
        view.mTextViewTitle = ((TextView)finder.findRequiredView(source, R.id.tv_title, "field 'mTextViewTitle'"));
        view.mImageViewStar1 = ((ImageView)finder.findRequiredView(source, R.id.iv_star1, "field 'mImageViewStar1'"));
        view.mImageViewStar2 = ((ImageView)finder.findRequiredView(source, R.id.iv_star2, "field 'mImageViewStar2'"));
        view.mImageViewStar3 = ((ImageView)finder.findRequiredView(source, R.id.iv_star3, "field 'mImageViewStar3'"));
        view.mImageViewStar4 = ((ImageView)finder.findRequiredView(source, R.id.iv_star4, "field 'mImageViewStar4'"));
        view.mImageViewStar5 = ((ImageView)finder.findRequiredView(source, R.id.iv_star5, "field 'mImageViewStar5'"));
    }

    public static void reset(CommentStarView view)
    {
        view.mTextViewTitle = null;
        view.mImageViewStar1 = null;
        view.mImageViewStar2 = null;
        view.mImageViewStar3 = null;
        view.mImageViewStar4 = null;
        view.mImageViewStar5 = null;
    }
}
