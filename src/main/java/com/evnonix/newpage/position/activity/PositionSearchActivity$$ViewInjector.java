/*
 * Fills the seven view fields of PositionSearchActivity. inject looks up each id through the
 * Finder on the given source and casts the view to the field's declared type, and reset sets the
 * same seven fields back to null. PositionSearchActivity calls ButterKnife.inject in onCreate,
 * which runs this, before it touches any of these views.
 */
package com.evnonix.newpage.position.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class PositionSearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PositionSearchActivity target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout. The quoted field name is only
    // used in that error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.lv_position, "field 'mListViewPosition'");
    target.mListViewPosition = (ListView) view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEditTextSearch'");
    target.mEditTextSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_search_clear, "field 'mButtonSearchClear'");
    target.mButtonSearchClear = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_history_clear, "field 'mButtonHistoryClear'");
    target.mButtonHistoryClear = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'mTextViewNotice'");
    target.mTextViewNotice = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_return, "field 'mButtonReturn'");
    target.mButtonReturn = (ImageView) view;
  }

  /**
   * Nulling the fields releases the activity's references to the views. Any use of them after
   * reset would hit null.
   */
  public static void reset(PositionSearchActivity target) {
    target.mToolbar = null;
    target.mListViewPosition = null;
    target.mEditTextSearch = null;
    target.mButtonSearchClear = null;
    target.mButtonHistoryClear = null;
    target.mTextViewNotice = null;
    target.mButtonReturn = null;
  }
}
