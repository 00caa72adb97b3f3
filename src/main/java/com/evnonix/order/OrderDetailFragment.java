/*
 * Serves an empty layout as the order detail screen, inflated with no parent, so no container
 * layout parameters are applied.
 */
package com.evnonix.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;

/**
 *订单详情界面-空的
 */

public class OrderDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_empty, null);
    }
}
