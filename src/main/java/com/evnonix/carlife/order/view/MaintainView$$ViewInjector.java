/*
 * Fills MaintainView's list and title fields by id from source, casting the list to
 * NoScrollListview and the title to TextView; reset sets both back to null.
 */
package com.evnonix.carlife.order.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.autoFitLayout.NoScrollListview;

public class MaintainView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, MaintainView view, Object source)
    {
        view.mListView = ((NoScrollListview)finder.findRequiredView(source, R.id.lv_maintain, "field 'mListView'"));
        view.mTextViewTitle = ((TextView)finder.findRequiredView(source, R.id.tv_title, "field 'mTextViewTitle'"));
    }

    public static void reset(MaintainView view)
    {
        view.mListView = null;
        view.mTextViewTitle = null;
    }
}
