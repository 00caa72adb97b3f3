/*
 * Generated binder for PushItemView: inject looks up the image and text children by id and assigns
 * them to the target's fields, failing if either is absent; reset sets both fields back to null.
 */
package com.evnonix.newpage.setting.view;

import butterknife.ButterKnife;

import com.evnonix.R;

public class PushItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.setting.view.PushItemView target, Object source) {
    target.mImageViewItemPush = (android.widget.ImageView) finder.findRequiredView(source, R.id.img_item_push, "field 'mImageViewItemPush'");
    target.mTextViewItemPush = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_item_push, "field 'mTextViewItemPush'");
  }

  public static void reset(com.evnonix.newpage.setting.view.PushItemView target) {
    target.mImageViewItemPush = null;
    target.mTextViewItemPush = null;
  }
}
