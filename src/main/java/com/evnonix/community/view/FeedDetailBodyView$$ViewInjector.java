/*
 * Binds the five child views of FeedDetailBodyView's inflated layout to its fields by resource id,
 * and clears them again. Each lookup is required, so inject must run after the layout has been
 * inflated into source. reset is the counterpart that drops every reference.
 */
package com.evnonix.community.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.TouchyGridView;

public class FeedDetailBodyView$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, FeedDetailBodyView target, Object source)
  {
    // Each lookup is cast to the field's type, and the trailing string names the field so that a
    // missing id can be reported against it.
    target.mContentView = ((FeedContentView)finder.findRequiredView(source, R.id.view_feed_content, "field 'mContentView'"));
    target.mViewFavorListHeaderLine = finder.findRequiredView(source, R.id.line_sns_feed_detail_favor_list_head, "field 'mViewFavorListHeaderLine'");
    target.mLayoutFavorListContainer = ((LinearLayout)finder.findRequiredView(source, R.id.ll_sns_feed_detail_favor_list_container, "field 'mLayoutFavorListContainer'"));
    target.mGridViewFavors = ((TouchyGridView)finder.findRequiredView(source, R.id.gv_sns_feed_detail_favors, "field 'mGridViewFavors'"));
    target.mTextViewFavorCount = ((TextView)finder.findRequiredView(source, R.id.tv_sns_feed_detail_favor_count, "field 'mTextViewFavorCount'"));
  }

  public static void reset(FeedDetailBodyView target)
  {
    target.mContentView = null;
    target.mViewFavorListHeaderLine = null;
    target.mLayoutFavorListContainer = null;
    target.mGridViewFavors = null;
    target.mTextViewFavorCount = null;
  }
}
