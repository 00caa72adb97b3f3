/*
 * Shows the user's orders, with a passenger/driver radio toggle that chooses which
 * OrderListFragment fills the list container. The first list matches the current role (0 for
 * passenger, 1 for driver). Each later toggle replaces it, and 3 is passed as the second argument
 * every time.
 */
package com.evnonix;

import com.evnonix.deprecated.BaseFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evnonix.order.OrderListFragment;
import com.evnonix.utils.AppUtils;

public class MyOrderFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myorder, container, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        int role;
        // A list that the child fragment manager restored after recreation is reused, so no second
        // one is added; the radio state then comes from the restored views.
        if (getChildFragmentManager().findFragmentById(R.id.list_container) == null) {
            if (AppUtils.getCurrentRole() == AppUtils.ROLE_PASSENGER) {
                ((RadioButton) getView().findViewById(R.id.passenger)).setChecked(true);
                role = 0;
            } else {
                ((RadioButton) getView().findViewById(R.id.driver)).setChecked(true);
                role = 1;
            }
            OrderListFragment listFragment = OrderListFragment.newInstance(role, 3);
            // The child transaction is committed only while attached to an activity.
            if (getActivity() != null) {
                getChildFragmentManager().beginTransaction().add(R.id.list_container, listFragment).commit();
            }
        }
        ((RadioGroup) getView().findViewById(R.id.radio_group)).setOnCheckedChangeListener((group, checkedId) -> {
            // The driver button maps to role 1, and any other checked id maps to 0.
            OrderListFragment listFragment = OrderListFragment.newInstance(checkedId == R.id.driver ? 1 : 0, 3);
            getChildFragmentManager().beginTransaction().replace(R.id.list_container, listFragment).commit();
        });
    }
}
