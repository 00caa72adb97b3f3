/*
 * Binds CarlifeFlowMarkView's single flow-mark widget by id in inject and clears it in reset; the
 * required lookup throws, naming the field, if the id is absent.
 */
package com.evnonix.carlife.booking.view;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.CircleFlowMarkView;

public class CarlifeFlowMarkView$$ViewInjector {

   public static void inject(ButterKnife.Finder finder, CarlifeFlowMarkView view, Object source) {
      view.mCFMarkView = (CircleFlowMarkView)finder.findRequiredView(source, R.id.cfmv_carlife, "field 'mCFMarkView'");
   }

   public static void reset(CarlifeFlowMarkView view) {
      view.mCFMarkView = null;
   }
}
