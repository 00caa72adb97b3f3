/*
 * Binds the eleven view fields of MineFragment to views found by id in a source object, for use
 * with ButterKnife.inject(this, view) in MineFragment.onViewCreated. Each lookup goes through
 * findRequiredView, which fails with the quoted field description when the id is absent from the
 * inflated layout. reset sets the same eleven fields back to null. After reset the fragment no
 * longer refers to those views, and any use of the fields before the next inject sees null.
 */
package com.evnonix.newpage.mine.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.mine.view.DoubleCirclePhotoView;

public class MineFragment$$ViewInjector {
  /**
   * Each cast must match the view type declared in the layout for that id, or the assignment
   * throws ClassCastException. The description string only feeds the error message when a view is
   * missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.mine.fragment.MineFragment target, Object source) {
    target.mLinearLayoutInfo = (LinearLayout) finder.findRequiredView(source, R.id.ll_mine_info, "field 'mLinearLayoutInfo'");
    target.mLinearLayoutWallet = (LinearLayout) finder.findRequiredView(source, R.id.ll_mine_wallet, "field 'mLinearLayoutWallet'");
    target.mLinearLayoutCoupon = (LinearLayout) finder.findRequiredView(source, R.id.ll_mine_coupon, "field 'mLinearLayoutCoupon'");
    target.mLinearLayoutCommon = (LinearLayout) finder.findRequiredView(source, R.id.ll_mine_common, "field 'mLinearLayoutCommon'");
    target.mLinearLayoutMore = (LinearLayout) finder.findRequiredView(source, R.id.ll_mine_more, "field 'mLinearLayoutMore'");
    target.mDCPVPhoto = (DoubleCirclePhotoView) finder.findRequiredView(source, R.id.dcpv_mine_photo, "field 'mDCPVPhoto'");
    target.mTextViewName = (TextView) finder.findRequiredView(source, R.id.tv_mine_name, "field 'mTextViewName'");
    target.mTextViewMemo = (TextView) finder.findRequiredView(source, R.id.tv_mine_memo, "field 'mTextViewMemo'");
    target.mImageViewMineCover = (ImageView) finder.findRequiredView(source, R.id.iv_mine_cover, "field 'mImageViewMineCover'");
    target.mTextViewPoint = (TextView) finder.findRequiredView(source, R.id.tv_point, "field 'mTextViewPoint'");
    target.mUserMainPage = (TextView) finder.findRequiredView(source, R.id.user_main_page, "field 'mUserMainPage'");
  }

  /**
   * Clears exactly the fields that inject sets, in the same order. When a field is added to
   * inject, it must also be added here.
   */
  public static void reset(com.evnonix.newpage.mine.fragment.MineFragment target) {
    target.mLinearLayoutInfo = null;
    target.mLinearLayoutWallet = null;
    target.mLinearLayoutCoupon = null;
    target.mLinearLayoutCommon = null;
    target.mLinearLayoutMore = null;
    target.mDCPVPhoto = null;
    target.mTextViewName = null;
    target.mTextViewMemo = null;
    target.mImageViewMineCover = null;
    target.mTextViewPoint = null;
    target.mUserMainPage = null;
  }
}
