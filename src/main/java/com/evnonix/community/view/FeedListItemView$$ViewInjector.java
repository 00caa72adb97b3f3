/*
 * Binds FeedListItemView's content and action child views to its fields by resource id after
 * inflation; reset clears both references again.
 */
package com.evnonix.community.view;

import butterknife.ButterKnife;

import com.evnonix.R;

public class FeedListItemView$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, FeedListItemView target, Object source)
  {
    target.mContentView = ((FeedContentView)finder.findRequiredView(source, R.id.view_feed_content, "field 'mContentView'"));
    target.mActionView = ((FeedActionView)finder.findRequiredView(source, R.id.view_feed_action, "field 'mActionView'"));
  }

  public static void reset(FeedListItemView target)
  {
    target.mContentView = null;
    target.mActionView = null;
  }
}
