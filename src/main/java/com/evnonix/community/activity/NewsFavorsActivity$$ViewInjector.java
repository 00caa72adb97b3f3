/*
 * Binds the back bar, title and list fields of NewsFavorsActivity to their views by id, failing
 * with the field name when a required view is absent; reset sets the three fields back to null.
 */
package com.evnonix.community.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.RefreshListView;

public class NewsFavorsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, NewsFavorsActivity target, Object source) {
    target.backLinear = (LinearLayout) finder.findRequiredView(source, R.id.new_favors_back, "field 'backLinear'");
    target.midTitle = (TextView) finder.findRequiredView(source, R.id.new_favors_title, "field 'midTitle'");
    target.listView = (RefreshListView) finder.findRequiredView(source, R.id.news_favor_list, "field 'listView'");
  }

  public static void reset(NewsFavorsActivity target) {
    target.backLinear = null;
    target.midTitle = null;
    target.listView = null;
  }
}
