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
     * Static, so every instance shares this order and role. The most recent newInstance call sets
     * them for all instances, including ones the system recreates.
     */
    private static Order dispatchOrder;
    private static int role;

    public DispatchSingleFragment() {}

    public static DispatchSingleFragment newInstance(int role, Order order) {
        DispatchSingleFragment fragment = new DispatchSingleFragment();
        DispatchSingleFragment.role = role;
        dispatchOrder = order;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dispatch_single, container, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no order set, nothing is added and the container stays empty. Each pass adds a new
        // child fragment to single_container.
        if (dispatchOrder != null) {
            Fragment fragment = OrderDispatchFactory.dispatchOrderInfoFragment(role, dispatchOrder);
            getChildFragmentManager().beginTransaction().add(R.id.single_container, fragment).commit();
            if (getActivity() != null)
                getActivity().setTitle(OrderDispatchFactory.getTitle());
        }
    }
}
