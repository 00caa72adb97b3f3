/*
 * Binds twelve views of the more-page layout into MoreFragment's fields and later clears them
 * again. inject looks each id up in source through the ButterKnife finder, casts the view to the
 * field's declared widget type and assigns it; reset sets the same twelve fields back to null.
 * Both methods must stay in step with the @InjectView fields of MoreFragment, and those fields
 * cannot be private because this separate class assigns them directly.
 */
package com.evnonix.page.usercenter.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class MoreFragment$$ViewInjector {
    /**
     * Every lookup is required: a missing id fails with the quoted field description in its
     * message instead of leaving a null field, and a view of another widget type fails at the
     * cast.
     */
    public static void inject(ButterKnife.Finder finder, final com.evnonix.page.usercenter.fragment.MoreFragment target, Object source) {
        target.mTextViewShield = (TextView) finder.findRequiredView(source, R.id.tv_shield, "field 'mTextViewShield'");
        target.mTextViewSuggestion = (TextView) finder.findRequiredView(source, R.id.tv_suggestion, "field 'mTextViewSuggestion'");
        target.mTextViewDeal = (TextView) finder.findRequiredView(source, R.id.tv_deal, "field 'mTextViewDeal'");
        target.mTextViewCacheSize = (TextView) finder.findRequiredView(source, R.id.tv_cache_size, "field 'mTextViewCacheSize'");
        target.mTextViewVersion = (TextView) finder.findRequiredView(source, R.id.tv_version_now, "field 'mTextViewVersion'");
        target.mImageViewUpdate = (ImageView) finder.findRequiredView(source, R.id.iv_update_icon, "field 'mImageViewUpdate'");
        target.mButtonLogout = (Button) finder.findRequiredView(source, R.id.btn_logout, "field 'mButtonLogout'");
        target.mLayoutClearCache = (LinearLayout) finder.findRequiredView(source, R.id.ll_clear_cache, "field 'mLayoutClearCache'");
        target.mLayoutService = (LinearLayout) finder.findRequiredView(source, R.id.ll_service, "field 'mLayoutService'");
        target.mLayoutUpdate = (LinearLayout) finder.findRequiredView(source, R.id.ll_check_update, "field 'mLayoutUpdate'");
        target.mTextViewAbout = (TextView) finder.findRequiredView(source, R.id.tv_about, "field 'mTextViewAbout'");
        target.mTextViewHotLine = (TextView) finder.findRequiredView(source, R.id.service_tel_text, "field 'mTextViewHotLine'");
    }

    /**
     * Dropping the references lets the fragment let go of its view hierarchy; afterwards every
     * view field is null until inject runs again.
     */
    public static void reset(com.evnonix.page.usercenter.fragment.MoreFragment target) {
        target.mTextViewShield = null;
        target.mTextViewSuggestion = null;
        target.mTextViewDeal = null;
        target.mTextViewCacheSize = null;
        target.mTextViewVersion = null;
        target.mImageViewUpdate = null;
        target.mButtonLogout = null;
        target.mLayoutClearCache = null;
        target.mLayoutService = null;
        target.mLayoutUpdate = null;
        target.mTextViewAbout = null;
        target.mTextViewHotLine = null;
    }
}
