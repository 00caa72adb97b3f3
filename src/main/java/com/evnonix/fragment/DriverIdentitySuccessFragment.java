/*
 * Final screen after a successful driver check: its single button opens IntroductionActivity and
 * passes the extra "role" set to "driver". onCreateView binds the button before setListener
 * attaches this fragment as its click handler.
 */
package com.evnonix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.page.activity.IntroductionActivity;

public class DriverIdentitySuccessFragment extends BaseFragment implements View.OnClickListener {
    private Button btnSubmit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_identity_success, null);
        initViews(view);
        setListener();
        return view;
    }

    private void setListener() {
        btnSubmit.setOnClickListener(this);
    }

    private void initViews(View view) {
        btnSubmit = (Button) view.findViewById(R.id.btn_identity_success);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_identity_success:
                Intent intent = new Intent(getActivity(), IntroductionActivity.class);
                // The receiving activity reads this "role" extra as a plain string.
                intent.putExtra("role", "driver");
                startActivity(intent);
                break;
        }
    }
}
