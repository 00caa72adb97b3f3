/*
 * Shows a passenger order whose payment timed out, with one rebook action. After ButterKnife binds
 * the button and the base class runs its setup, a click opens the booking screen prefilled from
 * the current order and then closes the current activity.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.newpage.booking.activity.PassengerOrderActivity;
import com.evnonix.newpage.booking.model.WindType;

public class PassengerOrderDetailsPayTimeOutFragment extends BaseOrderDetailsFragment {

    @InjectView(R.id.btn_rebook)
    Button mButtonRebook;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rebook:
                    // valueOf throws IllegalArgumentException unless the order's windType string
                    // exactly matches a WindType constant name.
                    PassengerOrderActivity.launch(getActivity(), WindType.valueOf(getOrderDetailsVO().order.windType), getOrderDetailsVO().order);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_passenger_pay_timeout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        // The button is bound before super.onViewCreated, so it is already set if the base class
        // reaches an override from there.
        super.onViewCreated(view, savedInstanceState);

        mButtonRebook.setOnClickListener(mClickListener);
    }

}
