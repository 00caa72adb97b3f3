/*
 * Binds the view with id news_favor_list to NewsFavorsActivity.listView, failing when it is
 * missing; reset clears the field again.
 */
package com.evnonix.newpage.community.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.RefreshListView;

public class NewsFavorsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NewsFavorsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_favor_list, "field 'listView'");
    target.listView = (RefreshListView) view;
  }

  public static void reset(NewsFavorsActivity target) {
    target.listView = null;
  }
}
