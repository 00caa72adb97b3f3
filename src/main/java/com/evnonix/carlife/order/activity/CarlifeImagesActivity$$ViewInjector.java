/*
 * Binds the dot indicator row, the image pager and the description text of CarlifeImagesActivity
 * to their layout ids, and nulls them again on reset.
 */
package com.evnonix.carlife.order.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.community.view.image.HackyViewPager;

public class CarlifeImagesActivity$$ViewInjector {
  /**
   * Each view is required and cast to its field's type, so a missing id fails at bind time.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.carlife.order.activity.CarlifeImagesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.point_linear, "field 'pointLinear'");
    target.pointLinear = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.image_detail_viewpager, "field 'viewPager'");
    target.viewPager = (HackyViewPager) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'mTextViewDesc'");
    target.mTextViewDesc = (TextView) view;
  }

  public static void reset(com.evnonix.carlife.order.activity.CarlifeImagesActivity target) {
    target.pointLinear = null;
    target.viewPager = null;
    target.mTextViewDesc = null;
  }
}
