/*
 * Copies the view with id list from the given source into the detail activity's list field,
 * failing when it is absent; reset clears it again.
 */
package com.evnonix.newpage.cash.activity;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.RefreshListView;

public class DepositDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DepositDetailActivity target, Object source) {
    target.mListView = ((RefreshListView) finder.findRequiredView(source, R.id.list, "field 'mListView'"));
  }

  public static void reset(DepositDetailActivity target) {
    target.mListView = null;
  }
}
