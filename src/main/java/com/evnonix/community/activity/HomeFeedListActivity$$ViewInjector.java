package com.evnonix.community.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class HomeFeedListActivity$$ViewInjector {
  /**
   * findRequiredView throws if an id is absent, so this must run after setContentView with a
   * layout containing all three views.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.community.activity.HomeFeedListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_new_message_container, "field 'mLayoutNewMessageTipContainer'");
    target.mLayoutNewMessageTipContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.tv_new_message_tip, "field 'mTextViewNewMessageTip'");
    target.mTextViewNewMessageTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_sns_home_new_feed, "field 'mButtonNewFeed'");
    target.mButtonNewFeed = (ImageView) view;
  }

  /**
   * Clears the injected fields so they do not keep views after unbinding.
   */
  public static void reset(com.evnonix.community.activity.HomeFeedListActivity target) {
    target.mLayoutNewMessageTipContainer = null;
    target.mTextViewNewMessageTip = null;
    target.mButtonNewFeed = null;
  }
}
