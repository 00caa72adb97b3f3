package com.evnonix.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.model.Order;

/**
 * 派单的单个fragment
 */

public class DispatchSingleFragment extends BaseFragment {
    /**
     * Read from the arguments that newInstance sets, so a fragment recreated after process death
     * still has its order and role.
     */
    private Order dispatchOrder;
    private int role;

    public DispatchSingleFragment() {}

    public static DispatchSingleFragment newInstance(int role, Order order) {
        DispatchSingleFragment fragment = new DispatchSingleFragment();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        args.putInt("role", role);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dispatch_single, container, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        dispatchOrder = (Order) getArguments().getSerializable("order");
        role = getArguments().getInt("role");
        // With no order set, nothing is added and the container stays empty. A child fragment is
        // added to single_container only when none is there yet.
        if (dispatchOrder != null && getChildFragmentManager().findFragmentById(R.id.single_container) == null) {
            Fragment fragment = OrderDispatchFactory.dispatchOrderInfoFragment(role, dispatchOrder);
            getChildFragmentManager().beginTransaction().add(R.id.single_container, fragment).commit();
            if (getActivity() != null)
                getActivity().setTitle(OrderDispatchFactory.getTitle());
        }
    }
}
