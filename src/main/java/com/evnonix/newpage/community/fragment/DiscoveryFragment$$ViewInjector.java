/*
 * Binds the ten view fields of DiscoveryFragment to views found in a source by resource ID, and
 * clears them again. DiscoveryFragment triggers inject through ButterKnife.inject(this, view) in
 * onViewCreated. Every lookup is required, so a layout missing any of these IDs makes binding fail
 * rather than leave a null field. Each result is cast to the field's declared type, so the
 * layout's view classes must match.
 */
package com.evnonix.newpage.community.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.vo.TTLinearLayout;
import com.evnonix.view.widget.vo.TTListView;

public class DiscoveryFragment$$ViewInjector {
  /**
   * Assignment order does not matter, because each field is looked up independently by its own ID.
   */
  public static void inject(final ButterKnife.Finder finder, final DiscoveryFragment target, Object source) {
    target.mLayoutInviteRecords = (LinearLayout) finder.findRequiredView(source, R.id.ll_invite_records_section, "field 'mLayoutInviteRecords'");
    target.mLayoutObtainCoupon = (LinearLayout) finder.findRequiredView(source, R.id.ll_obtain_coupon_section, "field 'mLayoutObtainCoupon'");
    target.mLayoutTTQ = (TTLinearLayout) finder.findRequiredView(source, R.id.ll_ttq_section, "field 'mLayoutTTQ'");
    target.mLayoutCarLife = (TTLinearLayout) finder.findRequiredView(source, R.id.ll_car_life_section, "field 'mLayoutCarLife'");
    target.mTextViewCarlifeTitle = (TextView) finder.findRequiredView(source, R.id.tv_carlife_title, "field 'mTextViewCarlifeTitle'");
    target.mTextViewCarlifeDesc = (TextView) finder.findRequiredView(source, R.id.tv_carlife_desc, "field 'mTextViewCarlifeDesc'");
    target.mImageViewCarlifeImg = (ImageView) finder.findRequiredView(source, R.id.iv_carlife_img, "field 'mImageViewCarlifeImg'");
    target.mImageViewCarlifeRedPoint = (ImageView) finder.findRequiredView(source, R.id.iv_carlife_red_point, "field 'mImageViewCarlifeRedPoint'");
    target.mListView = (TTListView) finder.findRequiredView(source, R.id.lv_items, "field 'mListView'");
    target.mViewSplit = finder.findRequiredView(source, R.id.view_split, "field 'mViewSplit'");
  }

  /**
   * Nulls every field that inject set, so the fragment stops holding references to the inflated
   * views.
   */
  public static void reset(DiscoveryFragment target) {
    target.mLayoutInviteRecords = null;
    target.mLayoutObtainCoupon = null;
    target.mLayoutTTQ = null;
    target.mLayoutCarLife = null;
    target.mTextViewCarlifeTitle = null;
    target.mTextViewCarlifeDesc = null;
    target.mImageViewCarlifeImg = null;
    target.mImageViewCarlifeRedPoint = null;
    target.mListView = null;
    target.mViewSplit = null;
  }
}
