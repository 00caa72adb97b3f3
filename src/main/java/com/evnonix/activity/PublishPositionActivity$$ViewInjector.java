/*
 * Binds the views of the place-picker screen to its activity fields and later drops those
 * references. `inject` looks up each view by resource id in the given source and casts it to the
 * field's widget type. `reset` sets every field it assigned back to null, so the activity no
 * longer holds views after teardown. Both methods touch the same six fields.
 */
package com.evnonix.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class PublishPositionActivity$$ViewInjector {
    /**
     * The quoted description passed with each id names the field in the error ButterKnife raises
     * when a required view is absent from the source.
     */
    public static void inject(ButterKnife.Finder finder, final com.evnonix.activity.PublishPositionActivity target, Object source) {
        target.mListViewPosition = (ListView) finder.findRequiredView(source, R.id.lv_position, "field 'mListViewPosition'");
        target.mEditTextSearch = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'mEditTextSearch'");
        target.mButtonSearchClear = (TextView) finder.findRequiredView(source, R.id.btn_search_clear, "field 'mButtonSearchClear'");
        target.mButtonHistoryClear = (TextView) finder.findRequiredView(source, R.id.btn_history_clear, "field 'mButtonHistoryClear'");
        target.mTextViewNotice = (TextView) finder.findRequiredView(source, R.id.tv_notice, "field 'mTextViewNotice'");
        target.mButtonReturn = (ImageView) finder.findRequiredView(source, R.id.btn_return, "field 'mButtonReturn'");
    }

    /**
     * Clears exactly the six fields that inject assigns.
     */
    public static void reset(com.evnonix.activity.PublishPositionActivity target) {
        target.mListViewPosition = null;
        target.mEditTextSearch = null;
        target.mButtonSearchClear = null;
        target.mButtonHistoryClear = null;
        target.mTextViewNotice = null;
        target.mButtonReturn = null;
    }
}
