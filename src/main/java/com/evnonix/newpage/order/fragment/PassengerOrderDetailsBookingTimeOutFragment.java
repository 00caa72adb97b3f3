/*
 * Shows a passenger order whose booking timed out and offers one action, rebooking. After the view
 * is created, ButterKnife binds the button, the base class runs its setup, and the click listener
 * is attached. A click opens the booking screen for the same order and closes the current
 * activity.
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

public class PassengerOrderDetailsBookingTimeOutFragment extends BaseOrderDetailsFragment {

    @InjectView(R.id.btn_rebook)
    Button mButtonRebook;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rebook:
                    // The order's windType string must exactly match a WindType constant name,
                    // because valueOf throws IllegalArgumentException otherwise.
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
        return R.layout.fragment_order_details_passenger_booking_timeout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Fields are bound before super.onViewCreated. If the base class reaches an override from
        // there, the button is already set.
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);

        mButtonRebook.setOnClickListener(mClickListener);
    }

}
