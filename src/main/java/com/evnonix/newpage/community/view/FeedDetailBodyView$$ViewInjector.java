/*
 * Binds the five annotated view fields of FeedDetailBodyView to children looked up by resource id
 * in the given source, and clears them again in reset. inject has to run after the layout holding
 * these ids has been inflated, because findRequiredView fails with the quoted field name when an
 * id is absent. Each result is cast to the field's declared type.
 */
package com.evnonix.newpage.community.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.TouchyGridView;

public class FeedDetailBodyView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedDetailBodyView target, Object source) {
    target.mContentView = (FeedContentView) finder.findRequiredView(source, R.id.view_feed_content, "field 'mContentView'");
    target.mViewFavorListHeaderLine = finder.findRequiredView(source, R.id.line_sns_feed_detail_favor_list_head, "field 'mViewFavorListHeaderLine'");
    target.mLayoutFavorListContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_sns_feed_detail_favor_list_container, "field 'mLayoutFavorListContainer'");
    target.mGridViewFavors = (TouchyGridView) finder.findRequiredView(source, R.id.gv_sns_feed_detail_favors, "field 'mGridViewFavors'");
    target.mTextViewFavorCount = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_detail_favor_count, "field 'mTextViewFavorCount'");
  }

  /**
   * Nulls every field that inject set, so the view drops its references to the child views; the
   * fields must be injected again before any later use.
   */
  public static void reset(FeedDetailBodyView target) {
    target.mContentView = null;
    target.mViewFavorListHeaderLine = null;
    target.mLayoutFavorListContainer = null;
    target.mGridViewFavors = null;
    target.mTextViewFavorCount = null;
  }
}
