/*
 * Shows the pre-pay screen for a passenger order. newInstance puts the Order into the arguments
 * under "order", and onCreateView inflates the layout and hands it to initViews. initViews fills
 * the time-progress and driver-info sections through PassengerViewHolder. It wires the pay button
 * to PayWayChoiceActivity and writes the formatted advice_pay_amount into the view with id
 * passenger_end_address.
 */
package com.evnonix.order.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.model.Order;
import com.evnonix.newpage.pay.PayWayChoiceActivity;
import com.evnonix.utils.PriceFormatter;

public class PassengerOrderPrePayFragment extends BaseFragment {
    public PassengerOrderPrePayFragment() {
    }

    /**
     * Returns without touching the inflated layout when there are no arguments, when "order" is
     * null, or when getActivity() is null, so the screen keeps its layout defaults.
     */
    private void initViews(View view) {
        if (this.getArguments() == null) {
            return;
        }

        final Order order = (Order) this.getArguments().getSerializable("order");
        if (order != null && this.getActivity() != null) {
            PassengerViewHolder holder = new PassengerViewHolder(this.getActivity(), order);
            holder.buildTimeProgressLinear(view.findViewById(R.id.passenger_top_include));
            holder.buildPersonInfoLinear(view.findViewById(R.id.passenger_driverinfo_include));

            Button mPayBtn = PassengerViewHolder.get(view, R.id.pay);

            // The click handler captures the order read from the arguments and sends only
            // bookorder.id, under the "id" extra.
            mPayBtn.setOnClickListener((View v) -> {
                Intent intent = new Intent(PassengerOrderPrePayFragment.this.getActivity(), PayWayChoiceActivity.class);
                intent.putExtra("id", order.bookorder.id);
                PassengerOrderPrePayFragment.this.startActivity(intent);
            });

            TextView advicePayAmount = PassengerViewHolder.get(view, R.id.passenger_end_address);
            advicePayAmount.setText(PriceFormatter.format(String.valueOf(order.bookorder.advice_pay_amount)));
        }

    }

    /**
     * Use this factory rather than the bare constructor: initViews reads the order back from the
     * "order" key, and without arguments the screen stays unfilled.
     */
    public static PassengerOrderPrePayFragment newInstance(Order order) {
        PassengerOrderPrePayFragment fragment = new PassengerOrderPrePayFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passenger_order_pre_pay, null);
        this.initViews(view);
        return view;
    }
}
