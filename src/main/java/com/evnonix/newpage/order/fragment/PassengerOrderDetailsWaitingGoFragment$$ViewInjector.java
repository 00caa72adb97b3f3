/*
 * Binds the waiting-to-go fragment's map details view, action button and contact view to their
 * layout ids, and findRequiredView fails with the quoted field name when any of them is missing.
 * The confirm-take field is bound to the btn_action id, which is also the id the fragment's click
 * switch matches. reset nulls all three fields.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.order.view.OrderContactView;
import com.evnonix.newpage.order.view.OrderDetailsMapView;

public class PassengerOrderDetailsWaitingGoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PassengerOrderDetailsWaitingGoFragment target, Object source) {
    target.mViewDetails = (OrderDetailsMapView) finder.findRequiredView(source, R.id.dv_details, "field 'mViewDetails'");
    target.mButtonConfirmTake = (android.widget.Button) finder.findRequiredView(source, R.id.btn_action, "field 'mButtonConfirmTake'");
    target.mContactView = (OrderContactView) finder.findRequiredView(source, R.id.ov_contact, "field 'mContactView'");
  }

  public static void reset(PassengerOrderDetailsWaitingGoFragment target) {
    target.mViewDetails = null;
    target.mButtonConfirmTake = null;
    target.mContactView = null;
  }
}
