/*
 * Binds each of NearbyOrderActivity's 18 public view fields to the view with the matching id in
 * its layout, and clears them again. inject has to run before the activity touches any of those
 * fields. reset then sets each one back to null.
 */
package com.evnonix.newpage.order.activity;

import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class NearbyOrderActivity$$ViewInjector {

    /**
     * Each lookup passes a layout id and a description of the field. findRequiredView uses that
     * description when the id is not in source, so a missing view fails here instead of surfacing
     * later as a null field. The casts match the declared field types: Toolbar, TextView,
     * ImageView, ViewGroup, FrameLayout and RelativeLayout. A view of a different class in the
     * layout throws ClassCastException at this point.
     */
    public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.activity.NearbyOrderActivity target, Object source) {
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        // Fields declared as plain View, like this one, take the result with no cast.
        target.mLayoutRouteInfo = finder.findRequiredView(source, R.id.ll_route_info, "field 'mLayoutRouteInfo'");
        target.mLayoutDeparture = finder.findRequiredView(source, R.id.ll_departure, "field 'mLayoutDeparture'");
        target.mTextViewDeparture = (TextView) finder.findRequiredView(source, R.id.tv_departure, "field 'mTextViewDeparture'");
        target.mImageViewDeparture = (ImageView) finder.findRequiredView(source, R.id.iv_departure, "field 'mImageViewDeparture'");
        target.mLayoutDestination = finder.findRequiredView(source, R.id.ll_destination, "field 'mLayoutDestination'");
        target.mTextViewDestination = (TextView) finder.findRequiredView(source, R.id.tv_destination, "field 'mTextViewDestination'");
        target.mImageViewDestination = (ImageView) finder.findRequiredView(source, R.id.iv_destination, "field 'mImageViewDestination'");
        target.mContentContainer = (ViewGroup) finder.findRequiredView(source, R.id.ll_content_container, "field 'mContentContainer'");
        target.mLayoutSwap = finder.findRequiredView(source, R.id.ll_swap, "field 'mLayoutSwap'");
        target.mButtonReturn = finder.findRequiredView(source, R.id.btn_return, "field 'mButtonReturn'");
        target.mTextViewTitleNearByStart = (TextView) finder.findRequiredView(source, R.id.tv_title_nearby_start, "field 'mTextViewTitleNearByStart'");
        target.mTextViewTitleNearByEnd = (TextView) finder.findRequiredView(source, R.id.tv_title_nearby_end, "field 'mTextViewTitleNearByEnd'");
        target.mTextViewTitleNearByOther = (TextView) finder.findRequiredView(source, R.id.tv_title_nearby_other, "field 'mTextViewTitleNearByOther'");
        target.mButtonEndPoint = finder.findRequiredView(source, R.id.iv_endpoint, "field 'mButtonEndPoint'");
        target.mLayoutError = (FrameLayout) finder.findRequiredView(source, R.id.layout_error, "field 'mLayoutError'");
        target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
        target.mLayoutRoute = (RelativeLayout) finder.findRequiredView(source, R.id.ll_route, "field 'mLayoutRoute'");
    }

    /**
     * Nulls all 18 fields so the activity no longer holds its views. Any later dereference of them
     * throws NullPointerException until inject runs again.
     */
    public static void reset(com.evnonix.newpage.order.activity.NearbyOrderActivity target) {
        target.mToolbar = null;
        target.mLayoutRouteInfo = null;
        target.mLayoutDeparture = null;
        target.mTextViewDeparture = null;
        target.mImageViewDeparture = null;
        target.mLayoutDestination = null;
        target.mTextViewDestination = null;
        target.mImageViewDestination = null;
        target.mContentContainer = null;
        target.mLayoutSwap = null;
        target.mButtonReturn = null;
        target.mTextViewTitleNearByStart = null;
        target.mTextViewTitleNearByEnd = null;
        target.mTextViewTitleNearByOther = null;
        target.mButtonEndPoint = null;
        target.mLayoutError = null;
        target.mErrorMessage = null;
        target.mLayoutRoute = null;
    }
}
