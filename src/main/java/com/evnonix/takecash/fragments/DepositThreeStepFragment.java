/*
 * Shows one step screen with a days text and an optional hint, both read in onViewCreated from the
 * arguments that newInstance writes.
 */
package com.evnonix.takecash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.TTBaseFragment;
import com.evnonix.utils.StringUtils;

public class DepositThreeStepFragment extends TTBaseFragment {
    private TextView hintTv;
    private TextView daysTv;

    /**
     * The days value is stored under the "title" key, which onViewCreated reads back into the days
     * view.
     */
    public static DepositThreeStepFragment newInstance(String days, String hint) {
        DepositThreeStepFragment fragment = new DepositThreeStepFragment();
        Bundle args = new Bundle();
        args.putString("hint", hint);
        args.putString("title", days);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diposit_three_steps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hintTv = get(view, R.id.deposit_hint);
        daysTv = get(view, R.id.days);
        // Without arguments, both views keep the layout's defaults. A hint that
        // StringUtils.isEmpty reports as empty hides its view rather than leaving a blank line.
        if (getArguments() != null) {
            String hint = getArguments().getString("hint");
            if (!StringUtils.isEmpty(hint)) {
                hintTv.setText(hint);
                hintTv.setVisibility(View.VISIBLE);
            } else {
                hintTv.setVisibility(View.GONE);
            }
            String days = getArguments().getString("title");
            daysTv.setText(days);
        }
    }
}
