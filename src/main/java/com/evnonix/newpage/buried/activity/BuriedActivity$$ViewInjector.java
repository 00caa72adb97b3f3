/*
 * Binds BuriedActivity's flag icon, host row and host label to its fields by resource id. inject
 * fetches each required view from source, and reset sets the same three fields back to null.
 */
package com.evnonix.newpage.buried.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class BuriedActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BuriedActivity target, Object source) {
        target.mImageViewFzb = (ImageView) finder.findRequiredView(source, R.id.iv_fzb, "field 'mImageViewFzb'");
        target.mLayoutHost = (LinearLayout) finder.findRequiredView(source, R.id.ll_host, "field 'mLayoutHost'");
        target.mTextViewHost = (TextView) finder.findRequiredView(source, R.id.tv_host, "field 'mTextViewHost'");
    }

    /**
     * Clears exactly the fields that inject assigned.
     */
    public static void reset(BuriedActivity target) {
        target.mImageViewFzb = null;
        target.mLayoutHost = null;
        target.mTextViewHost = null;
    }
}
