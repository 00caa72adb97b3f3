/*
 * Binds seven views of CarlifeHomeActivity by id: the maintenance, wash and order entry rows, the
 * maintenance section, the divider and the two discount labels. Each lookup is required, so inject
 * throws, naming the field, if the activity layout lacks the id. reset sets every field back to
 * null.
 */
package com.evnonix.carlife.home.activity;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.vo.TTLinearLayout;
import com.evnonix.view.widget.vo.TTTextView;

public class CarlifeHomeActivity$$ViewInjector {

   public static void inject(ButterKnife.Finder finder, CarlifeHomeActivity activity, Object source) {
      activity.mLayoutMaintenanceEntry = (TTLinearLayout)finder.findRequiredView(source, R.id.ll_maintenance_entry, "field 'mLayoutMaintenanceEntry'");
      activity.mLayoutWashEntry = (TTLinearLayout)finder.findRequiredView(source, R.id.ll_wash_entry, "field 'mLayoutWashEntry'");
      activity.mLayoutOrderEntry = (TTLinearLayout)finder.findRequiredView(source, R.id.ll_order_entry, "field 'mLayoutOrderEntry'");
      activity.mLayoutMaintenanceSection = (TTLinearLayout)finder.findRequiredView(source, R.id.ll_maintenance_section, "field 'mLayoutMaintenanceSection'");
      // No cast here, since the field is a plain View whose visibility is the only thing the
      // activity changes.
      activity.mViewMaintainSplit = finder.findRequiredView(source, R.id.view_maintain_split, "field 'mViewMaintainSplit'");
      activity.mTextViewMaintainDiscount = (TTTextView)finder.findRequiredView(source, R.id.tv_maintenance_discount, "field 'mTextViewMaintainDiscount'");
      activity.mTextViewWashDiscount = (TTTextView)finder.findRequiredView(source, R.id.tv_wash_discount, "field 'mTextViewWashDiscount'");
   }

   public static void reset(CarlifeHomeActivity activity) {
      activity.mLayoutMaintenanceEntry = null;
      activity.mLayoutWashEntry = null;
      activity.mLayoutOrderEntry = null;
      activity.mLayoutMaintenanceSection = null;
      activity.mViewMaintainSplit = null;
      activity.mTextViewMaintainDiscount = null;
      activity.mTextViewWashDiscount = null;
   }
}
