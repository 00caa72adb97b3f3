/*
 * Shows the failed-guide layout and wires its single button to open DriverIdentityActivity. The
 * fragment keeps no fields. The button is looked up in onViewCreated, after onCreateView has
 * inflated the layout, so the lookup finds it in the returned view.
 */
package com.evnonix.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.activity.DriverIdentityActivity;

public class HomeGuideFailedFragment extends TTBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_failed, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnFailed = get(view, R.id.btn_guide_failed);
        btnFailed.setOnClickListener(v -> guideFailedReason());
    }


    private void guideFailedReason(){
        startActivity(new Intent(getActivity(), DriverIdentityActivity.class));
    }
}
