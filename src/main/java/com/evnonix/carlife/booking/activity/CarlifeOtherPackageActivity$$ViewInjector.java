/*
 * Binds the sticky-header package list of CarlifeOtherPackageActivity from layout id lv_package in
 * inject, and clears that one field in reset.
 */
package com.evnonix.carlife.booking.activity;

import butterknife.ButterKnife;

import com.norravia.custom.StickyListHeadersListView;
import com.evnonix.R;

public class CarlifeOtherPackageActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, CarlifeOtherPackageActivity target, Object source) {
        target.mListView = (StickyListHeadersListView) finder.findRequiredView(source, R.id.lv_package, "field \'mListView\'");
    }

    public static void reset(CarlifeOtherPackageActivity target) {
        target.mListView = null;
    }
}
