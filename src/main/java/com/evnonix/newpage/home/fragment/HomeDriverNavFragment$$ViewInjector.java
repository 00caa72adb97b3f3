/*
 * Copies view references from an inflated layout into the package-visible fields of
 * HomeDriverNavFragment, and can clear them again. inject resolves every id through ButterKnife's
 * Finder against the given source, casts each result to the field's widget type and stores it;
 * reset sets the same twenty-four fields back to null. The fields written here must match the
 * fragment's @InjectView fields one for one, because this class assigns them directly by name.
 * After the fragment's ButterKnife.inject call in onViewCreated, every field below is non-null
 * until reset runs.
 */
package com.evnonix.newpage.home.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.BannerViewPager;

public class HomeDriverNavFragment$$ViewInjector {
  /**
   * Every lookup is required: findRequiredView throws when the id is absent from source, and the
   * quoted text names the field in that error. So a layout that drops one of these ids fails at
   * binding instead of leaving a null field. A view of the wrong widget type fails at the cast
   * instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.home.fragment.HomeDriverNavFragment target, Object source) {
    target.mBannerViewPager = (BannerViewPager) finder.findRequiredView(source, R.id.vp_home_driver_banner, "field 'mBannerViewPager'");
    target.mLinearLayoutPointContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_driver_point_container, "field 'mLinearLayoutPointContainer'");
    target.mRelativeLayoutBanner = (RelativeLayout) finder.findRequiredView(source, R.id.rl_home_driver_banner, "field 'mRelativeLayoutBanner'");
    target.mLinearLayoutYue = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_driver_yue, "field 'mLinearLayoutYue'");
    target.mLinearLayoutHpl = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_driver_hpl, "field 'mLinearLayoutHpl'");
    target.mLinearLayoutPush = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_driver_push, "field 'mLinearLayoutPush'");
    target.mTextViewYue = (TextView) finder.findRequiredView(source, R.id.tv_home_driver_yue, "field 'mTextViewYue'");
    target.mTextViewHpl = (TextView) finder.findRequiredView(source, R.id.tv_home_driver_hpl, "field 'mTextViewHpl'");
    target.mImageViewPush = (ImageView) finder.findRequiredView(source, R.id.img_home_driver_push, "field 'mImageViewPush'");
    target.mTextViewDriverPush = (TextView) finder.findRequiredView(source, R.id.tv_home_driver_push, "field 'mTextViewDriverPush'");
    target.mTextViewTips = (TextView) finder.findRequiredView(source, R.id.tv_home_driver_tips, "field 'mTextViewTips'");
    target.mTextViewOrderNum = (TextView) finder.findRequiredView(source, R.id.tv_home_driver_order_num, "field 'mTextViewOrderNum'");
    target.mTextViewGoWorkNum = (TextView) finder.findRequiredView(source, R.id.tv_home_driver_gowork_num, "field 'mTextViewGoWorkNum'");
    target.mTextViewOffWorkNum = (TextView) finder.findRequiredView(source, R.id.tv_home_driver_offwork_num, "field 'mTextViewOffWorkNum'");
    target.mTextViewNearbyNum = (TextView) finder.findRequiredView(source, R.id.tv_home_driver_nearby_num, "field 'mTextViewNearbyNum'");
    target.mTextViewGoNowNum = (TextView) finder.findRequiredView(source, R.id.tv_home_driver_gonow_num, "field 'mTextViewGoNowNum'");
    target.mLinearLayoutOrder = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_driver_order, "field 'mLinearLayoutOrder'");
    target.mLinearLayoutGoWork = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_driver_gowork, "field 'mLinearLayoutGoWork'");
    target.mLinearLayoutOffWork = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_driver_offwork, "field 'mLinearLayoutOffWork'");
    target.mLinearLayoutNearby = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_driver_nearby, "field 'mLinearLayoutNearby'");
    target.mLinearLayoutGoNow = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_driver_gonow, "field 'mLinearLayoutGoNow'");
    // mViewGapLine is declared as a plain View, so its lookup needs no cast.
    target.mViewGapLine = finder.findRequiredView(source, R.id.v_home_driver_gap_line, "field 'mViewGapLine'");
    target.mFate = (Button) finder.findRequiredView(source, R.id.btn_fate, "field 'mFate'");
    target.mLayoutFate = (RelativeLayout) finder.findRequiredView(source, R.id.layout_fate, "field 'mLayoutFate'");
  }

  /**
   * Drops every reference that inject set, so the fragment stops holding views of a discarded
   * layout. Until inject runs again, any read of these fields sees null.
   */
  public static void reset(com.evnonix.newpage.home.fragment.HomeDriverNavFragment target) {
    target.mBannerViewPager = null;
    target.mLinearLayoutPointContainer = null;
    target.mRelativeLayoutBanner = null;
    target.mLinearLayoutYue = null;
    target.mLinearLayoutHpl = null;
    target.mLinearLayoutPush = null;
    target.mTextViewYue = null;
    target.mTextViewHpl = null;
    target.mImageViewPush = null;
    target.mTextViewDriverPush = null;
    target.mTextViewTips = null;
    target.mTextViewOrderNum = null;
    target.mTextViewGoWorkNum = null;
    target.mTextViewOffWorkNum = null;
    target.mTextViewNearbyNum = null;
    target.mTextViewGoNowNum = null;
    target.mLinearLayoutOrder = null;
    target.mLinearLayoutGoWork = null;
    target.mLinearLayoutOffWork = null;
    target.mLinearLayoutNearby = null;
    target.mLinearLayoutGoNow = null;
    target.mViewGapLine = null;
    target.mFate = null;
    target.mLayoutFate = null;
  }
}
