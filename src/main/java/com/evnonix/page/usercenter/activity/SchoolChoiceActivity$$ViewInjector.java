/*
 * Binds the school choice screen's view fields from its layout. inject looks up each required view
 * by id on the given source, casts it and stores it on the target, and reset nulls the same five
 * fields. inject has to run after the content view is set, because findRequiredView needs the
 * views to exist.
 */
package com.evnonix.page.usercenter.activity;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class SchoolChoiceActivity$$ViewInjector{
  public static void inject(ButterKnife.Finder finder, final SchoolChoiceActivity target, Object source) {
    target.mToolbar = (Toolbar)finder.findRequiredView(source, R.id.toolbar, "field \'mToolbar\'");
    target.mListViewSchool = (ListView)finder.findRequiredView(source, R.id.school_choice_list, "field \'mListViewSchool\'");
    target.mEditTextSearch = (EditText)finder.findRequiredView(source, R.id.et_search, "field \'mEditTextSearch\'");
    target.mButtonSearchClear = (ImageView)finder.findRequiredView(source, R.id.btn_search_clear, "field \'mButtonSearchClear\'");
    target.mButtonReturn = (ImageView)finder.findRequiredView(source, R.id.btn_return, "field \'mButtonReturn\'");
  }

  public static void reset(SchoolChoiceActivity target) {
    target.mToolbar = null;
    target.mListViewSchool = null;
    target.mEditTextSearch = null;
    target.mButtonSearchClear = null;
    target.mButtonReturn = null;
  }
}
