/*
 * Shows the first home-screen guide, whose button opens PublishActivity with the int extra
 * role_from set to 1. The click handler first checks that the fragment is still attached and that
 * ActivityUtils judges the host activity ready. A tap arriving after detach, or while the activity
 * is not ready, therefore starts nothing.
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
import com.evnonix.activity.PublishActivity;
import com.evnonix.utils.ActivityUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeGuideFragment extends TTBaseFragment {

    public HomeGuideFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnGuide = get(view, R.id.btn_guide_publish);
        btnGuide.setOnClickListener(v -> goGuidePublish());
    }

    private void goGuidePublish() {
        // getActivity() is null once the fragment is detached; checking it first keeps a null from
        // reaching ActivityUtils.isReady and the Intent.
        if (getActivity() == null) return;
        if (!ActivityUtils.isReady(getActivity())) return;


        Intent intent = new Intent(getActivity(), PublishActivity.class);
        intent.putExtra("role_from", 1);
        startActivity(intent);
    }

}
