/*
 * Binds the six view fields of PhotoStateActivity to their layout views by id, and can clear them
 * again.
 */
package com.evnonix.page.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class PhotoStateActivity$$ViewInjector {
    /**
     * Each lookup is a required one, with the quoted field name used in the error when an id is
     * missing from source, so every one of these ids must exist in the inflated layout.
     */
    public static void inject(ButterKnife.Finder finder, final PhotoStateActivity target, Object source) {
        target.mLayoutPhotoLess = (LinearLayout) finder.findRequiredView(source, R.id.ll_photo_less, "field 'mLayoutPhotoLess'");
        target.mImageViewPhoto = (ImageView) finder.findRequiredView(source, R.id.iv_photo, "field 'mImageViewPhoto'");
        target.mTextViewTakePhoto = (TextView) finder.findRequiredView(source, R.id.take_photo, "field 'mTextViewTakePhoto'");
        target.mTextViewSelectPhoto = (TextView) finder.findRequiredView(source, R.id.select_photo, "field 'mTextViewSelectPhoto'");
        target.mTextViewReason = (TextView) finder.findRequiredView(source, R.id.tv_reason, "field 'mTextViewReason'");
        target.mLayoutPhoto = (LinearLayout) finder.findRequiredView(source, R.id.ll_photo, "field 'mLayoutPhoto'");
    }

    /**
     * Nulls the same six fields so the activity no longer holds on to the views.
     */
    public static void reset(PhotoStateActivity target) {
        target.mLayoutPhotoLess = null;
        target.mImageViewPhoto = null;
        target.mTextViewTakePhoto = null;
        target.mTextViewSelectPhoto = null;
        target.mTextViewReason = null;
        target.mLayoutPhoto = null;
    }
}
