/*
 * Binds and clears FeedListItemView's content and action views by resource id. inject needs both
 * ids in the inflated layout, or findRequiredView fails and names the field.
 */
package com.evnonix.newpage.community.view;

import butterknife.ButterKnife;

import com.evnonix.R;

public class FeedListItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedListItemView target, Object source) {
    target.mContentView = (FeedContentView) finder.findRequiredView(source, R.id.view_feed_content, "field 'mContentView'");
    target.mActionView = (FeedActionView) finder.findRequiredView(source, R.id.view_feed_action, "field 'mActionView'");
  }

  public static void reset(FeedListItemView target) {
    target.mContentView = null;
    target.mActionView = null;
  }
}
