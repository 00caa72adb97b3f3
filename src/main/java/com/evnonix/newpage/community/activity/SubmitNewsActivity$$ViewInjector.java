/*
 * Binds the five view fields of SubmitNewsActivity to views looked up by resource id in a given
 * source, and clears them again. inject must run before the activity touches any of these fields;
 * reset drops every reference so the views are no longer held by the activity.
 */
package com.evnonix.newpage.community.activity;

import butterknife.ButterKnife;

import com.evnonix.R;

public class SubmitNewsActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids fails here rather than
   * leaving a null field; the string only names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.community.activity.SubmitNewsActivity target, Object source) {
    target.mEditTextContent = (android.widget.EditText) finder.findRequiredView(source, R.id.content_text, "field 'mEditTextContent'");
    target.mListViewImages = (com.evnonix.view.widget.autoFitLayout.CustomListView) finder.findRequiredView(source, R.id.news_imgs_view, "field 'mListViewImages'");
    target.mImageViewAdd = (android.widget.ImageView) finder.findRequiredView(source, R.id.add_img, "field 'mImageViewAdd'");
    target.mImageViewSmallAdd = (android.widget.ImageView) finder.findRequiredView(source, R.id.small_add_img, "field 'mImageViewSmallAdd'");
    target.mLayoutAddImage = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.plus_linear, "field 'mLayoutAddImage'");
  }

  /**
   * Sets all five fields to null, the same fields inject fills.
   */
  public static void reset(com.evnonix.newpage.community.activity.SubmitNewsActivity target) {
    target.mEditTextContent = null;
    target.mListViewImages = null;
    target.mImageViewAdd = null;
    target.mImageViewSmallAdd = null;
    target.mLayoutAddImage = null;
  }
}
