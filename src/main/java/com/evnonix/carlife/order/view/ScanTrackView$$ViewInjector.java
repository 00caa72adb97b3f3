/*
 * Binds ScanTrackView's title text, its two link texts and the shop row container to views found
 * by id, and clears them again. inject needs the layout with these ids in place first; reset sets
 * each of the four references back to null.
 */
package com.evnonix.carlife.order.view;

import butterknife.ButterKnife;

import com.evnonix.R;

public class ScanTrackView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.carlife.order.view.ScanTrackView target, Object source) {
    target.mTextViewTrackTitle = ((android.widget.TextView) finder.findRequiredView(source, R.id.tv_track_title, "field 'mTextViewTrackTitle'"));
    target.mTextViewTrackLook = ((android.widget.TextView) finder.findRequiredView(source, R.id.tv_track_look, "field 'mTextViewTrackLook'"));
    target.mTextViewTrackShop = ((android.widget.TextView) finder.findRequiredView(source, R.id.tv_track_shop, "field 'mTextViewTrackShop'"));
    // The shop row is bound as a container so that ScanTrackView can hide the whole row, label and
    // link together, in one call.
    target.mLayoutShop = ((android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_track_shop, "field 'mLayoutShop'"));
  }

  public static void reset(com.evnonix.carlife.order.view.ScanTrackView target) {
    target.mTextViewTrackTitle = null;
    target.mTextViewTrackLook = null;
    target.mTextViewTrackShop = null;
    target.mLayoutShop = null;
  }
}
