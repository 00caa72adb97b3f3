/*
 * Binds the views of an OrderItemView after its layout is inflated. inject looks up twenty views
 * by id in the source and stores each one in the matching public field of the target, casting to
 * TextView or LinearLayout where the field type needs it. reset clears the same twenty fields to
 * null so the target no longer holds the views. OrderItemView.init reaches inject through
 * ButterKnife.inject(this), which is why that call must come after the layout is inflated.
 */
package com.evnonix.newpage.order.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class OrderItemView$$ViewInjector {
	/**
	 * Each lookup is required: if an id is absent from the source, the finder throws, and the
	 * string argument names the field in that error, so the fields after the missing one stay
	 * unset.
	 */
	public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.view.OrderItemView target, Object source) {
        // One local is reused for every lookup; each result is cast only after the finder has
        // returned it.
        View view;
        view = finder.findRequiredView(source, R.id.tv_dept_time, "field 'mTextViewDeptTime'");
        target.mTextViewDeptTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_dept_address, "field 'mTextViewDeptAddress'");
        target.mTextViewDeptAddress = (TextView) view;
        // The tip row is kept as a plain View with no cast, so the layout may use any view type
        // for it.
        view = finder.findRequiredView(source, R.id.ll_dept_tip, "field 'mLayoutDeptTip'");
        target.mLayoutDeptTip = view;
        view = finder.findRequiredView(source, R.id.tv_dept_distance, "field 'mTextViewDeptDistance'");
        target.mTextViewDeptDistance = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_dept_business, "field 'mTextViewDeptBusiness'");
        target.mTextViewDeptBusiness = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_dest_address, "field 'mTextViewDestAddress'");
        target.mTextViewDestAddress = (TextView) view;
        view = finder.findRequiredView(source, R.id.ll_dest_tip, "field 'mLayoutDestTip'");
        target.mLayoutDestTip = view;
        view = finder.findRequiredView(source, R.id.tv_dest_distance, "field 'mTextViewDestDistance'");
        target.mTextViewDestDistance = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_dest_business, "field 'mTextViewDestBusiness'");
        target.mTextViewDestBusiness = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_message_one, "field 'mTextViewMessageOne'");
        target.mTextViewMessageOne = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_message_two, "field 'mTextViewMessageTwo'");
        target.mTextViewMessageTwo = (TextView) view;
        view = finder.findRequiredView(source, R.id.ll_message, "field 'mLayoutMessage'");
        target.mLayoutMessage = view;
        view = finder.findRequiredView(source, R.id.tv_order_price, "field 'mTextViewPrice'");
        target.mTextViewPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_yuan, "field 'mTextViewYuan'");
        target.mTextViewYuan = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_subsidy, "field 'mTextViewSubsidy'");
        target.mTextViewSubsidy = (TextView) view;
        // This cast and the one for ll_price throw ClassCastException if the layout element is not
        // a LinearLayout, because the target fields are typed LinearLayout.
        view = finder.findRequiredView(source, R.id.ll_price_subsidy, "field 'mLayoutPriceSubsidy'");
        target.mLayoutPriceSubsidy = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_price, "field 'mLayoutPrice'");
        target.mLayoutPrice = (LinearLayout) view;
        // The divider and the time row are also stored uncast, matching their View fields.
        view = finder.findRequiredView(source, R.id.v_split, "field 'mViewSplit'");
        target.mViewSplit = view;
        view = finder.findRequiredView(source, R.id.ll_time, "field 'mLayoutTime'");
        target.mLayoutTime = view;
        // The time message is bound last although its field is declared second in OrderItemView;
        // order here has no effect beyond which missing id is reported first.
        view = finder.findRequiredView(source, R.id.tv_dept_time_message, "field 'mTextViewTimeMessage'");
        target.mTextViewTimeMessage = (TextView) view;
    }

    /**
     * Sets every field written by inject back to null and touches nothing else on the target.
     */
    public static void reset(com.evnonix.newpage.order.view.OrderItemView target) {
        target.mTextViewDeptTime = null;
        target.mTextViewDeptAddress = null;
        target.mLayoutDeptTip = null;
        target.mTextViewDeptDistance = null;
        target.mTextViewDeptBusiness = null;
        target.mTextViewDestAddress = null;
        target.mLayoutDestTip = null;
        target.mTextViewDestDistance = null;
        target.mTextViewDestBusiness = null;
        target.mTextViewMessageOne = null;
        target.mTextViewMessageTwo = null;
        target.mLayoutMessage = null;
        target.mTextViewPrice = null;
        target.mTextViewYuan = null;
        target.mTextViewSubsidy = null;
        target.mLayoutPriceSubsidy = null;
        target.mLayoutPrice = null;
        target.mViewSplit = null;
        target.mLayoutTime = null;
        target.mTextViewTimeMessage = null;
    }
}
