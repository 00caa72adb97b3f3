/*
 * Shows a canceled passenger order with a rebook button. The button reopens the booking screen for
 * the same order and closes the current activity. On every data change the fragment also decides
 * whether the user-head block is visible, based on the order's contact person.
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
import com.evnonix.view.widget.vo.TTLinearLayout;

public class PassengerOrderDetailsCanceledFragment extends BaseOrderDetailsFragment {

    @InjectView(R.id.btn_rebook)
    Button mButtonRebook;
    @InjectView(R.id.ll_user_head)
    TTLinearLayout mLayoutUserHead;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rebook:
                    // valueOf throws IllegalArgumentException if the order's windType string is
                    // not the exact name of a WindType constant.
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
        return R.layout.fragment_order_details_passenger_canceled;
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        // The block is shown only when contact and contact.person are both present and the person
        // id is positive. For example, an id of 0 or a null contact hides it.
        boolean show = getOrderDetailsVO().contact != null && getOrderDetailsVO().contact.person != null && getOrderDetailsVO().contact.person.id > 0;
        // GONE rather than INVISIBLE, so a hidden block also gives up its space in the layout.
        mLayoutUserHead.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding comes before super.onViewCreated. If the base class calls notifyDataChanged from
        // there, mLayoutUserHead is already non-null.
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);

        mButtonRebook.setOnClickListener(mClickListener);
    }

}
