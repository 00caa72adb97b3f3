/*
 * Binds the ten view fields of HomePassengerNavFragment to views found by id under a given source,
 * and clears them again. inject must run before the fragment touches any of these fields, and
 * reset sets every one of them back to null.
 */
package com.evnonix.newpage.home.fragment;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.BannerViewPager;

public class HomePassengerNavFragment$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's findRequiredView, which fails rather than returning
   * null when the id is missing under source. The quoted field name only appears in that failure
   * message. Each cast assumes the layout declares a matching widget type for its id.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.home.fragment.HomePassengerNavFragment target, Object source) {
    target.mBannerViewPager = (BannerViewPager) finder.findRequiredView(source, R.id.vp_home_passenger_banner, "field 'mBannerViewPager'");
    target.mLinearLayoutPointContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_passenger_point_container, "field 'mLinearLayoutPointContainer'");
    target.mRelativeLayoutBanner = (RelativeLayout) finder.findRequiredView(source, R.id.rl_home_passenger_banner, "field 'mRelativeLayoutBanner'");
    target.mLinearLayoutOrder = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_passenger_order, "field 'mLinearLayoutOrder'");
    target.mLinearLayoutWork = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_passenger_work, "field 'mLinearLayoutWork'");
    target.mLinearLayoutTemp = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_passenger_temp, "field 'mLinearLayoutTemp'");
    target.mLinearLayoutAppoint = (LinearLayout) finder.findRequiredView(source, R.id.ll_home_passenger_appoint, "field 'mLinearLayoutAppoint'");
    target.mTextViewOrderNum = (TextView) finder.findRequiredView(source, R.id.tv_home_passenger_order_num, "field 'mTextViewOrderNum'");
    target.mFate = (Button) finder.findRequiredView(source, R.id.btn_fate, "field 'mFate'");
    target.mLayoutFate = (RelativeLayout) finder.findRequiredView(source, R.id.layout_fate, "field 'mLayoutFate'");
  }

  /**
   * Nulls exactly the fields inject assigned and leaves all other state on target untouched.
   */
  public static void reset(com.evnonix.newpage.home.fragment.HomePassengerNavFragment target) {
    target.mBannerViewPager = null;
    target.mLinearLayoutPointContainer = null;
    target.mRelativeLayoutBanner = null;
    target.mLinearLayoutOrder = null;
    target.mLinearLayoutWork = null;
    target.mLinearLayoutTemp = null;
    target.mLinearLayoutAppoint = null;
    target.mTextViewOrderNum = null;
    target.mFate = null;
    target.mLayoutFate = null;
  }
}
