/*
 * Finds CarlifeProjectsView's memo text, project list and nested CarlifePriceView by id in the
 * source and assigns them to its fields. reset sets all three to null. A missing id makes inject
 * throw, naming the field.
 */
package com.evnonix.carlife.booking.view;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class CarlifeProjectsView$$ViewInjector {

   public static void inject(ButterKnife.Finder finder, CarlifeProjectsView view, Object source) {
      view.mTextViewMemo = (TextView)finder.findRequiredView(source, R.id.tv_proj_memo, "field 'mTextViewMemo'");
      view.mListViewProj = (ListView)finder.findRequiredView(source, R.id.lv_proj, "field 'mListViewProj'");
      view.mCPView = (CarlifePriceView)finder.findRequiredView(source, R.id.cpv, "field 'mCPView'");
   }

   public static void reset(CarlifeProjectsView view) {
      view.mTextViewMemo = null;
      view.mListViewProj = null;
      view.mCPView = null;
   }
}
