/*
 * Binds the six layer frames and lists of CarlifeChooceCarActivity from its layout, and later
 * clears those references.
 */
package com.evnonix.carlife.booking.activity;

import butterknife.ButterKnife;

import com.evnonix.R;

public class CarlifeChooceCarActivity$$ViewInjector
{
    /**
     * Each view is looked up in source by its id and cast to the field's type; findRequiredView
     * takes the quoted field description, which names the field in the failure raised when the
     * view is absent.
     */
    public static void inject(final ButterKnife.Finder finder, final com.evnonix.carlife.booking.activity.CarlifeChooceCarActivity target, Object source)
    {
        target.mFrameLayoutAbove = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.fl_above, "field 'mFrameLayoutAbove'");
        target.mFrameLayoutMiddle = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.fl_middle, "field 'mFrameLayoutMiddle'");
        target.mFrameLayoutBehind = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.fl_behind, "field 'mFrameLayoutBehind'");
        target.mListViewAbove = (android.widget.ListView) finder.findRequiredView(source, R.id.lv_carlife_above, "field 'mListViewAbove'");
        target.mListViewMiddle = (com.norravia.custom.StickyListHeadersListView) finder.findRequiredView(source, R.id.lv_carlife_middle, "field 'mListViewMiddle'");
        target.mListViewBehind = (com.evnonix.view.widget.SpecialListView) finder.findRequiredView(source, R.id.lv_carlife_behind, "field 'mListViewBehind'");
    }

    /**
     * Nulls the same six fields that inject sets, so the activity keeps no references to its views
     * after reset.
     */
    public static void reset(com.evnonix.carlife.booking.activity.CarlifeChooceCarActivity target)
    {
        target.mFrameLayoutAbove = null;
        target.mFrameLayoutMiddle = null;
        target.mFrameLayoutBehind = null;
        target.mListViewAbove = null;
        target.mListViewMiddle = null;
        target.mListViewBehind = null;
    }
}
