/*
 * Shows the screen for a failed route publication. The reason text is the only interactive view:
 * tapping it opens DriverIdentityActivity on top of this screen, which is not finished.
 */
package com.evnonix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.activity.DriverIdentityActivity;

public class PublishRouteFailedFragment extends BaseFragment {

    private TextView reason;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_route_failed, null);
        initViews(view);
        setListener();

        return view;
    }

    private void initViews(View v) {
        reason = (TextView) v.findViewById(R.id.publish_route_failed_reason);
    }

    private void setListener() {
        // Every tap starts a new DriverIdentityActivity, and this screen stays in the back stack.
        reason.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DriverIdentityActivity.class);
            startActivity(intent);
        });
    }
}
