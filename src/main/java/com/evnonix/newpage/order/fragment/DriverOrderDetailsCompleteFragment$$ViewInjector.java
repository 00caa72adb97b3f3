/*
 * Binds the two views of DriverOrderDetailsCompleteFragment to its fields by resource id, and
 * clears them again. findRequiredView fails when an id is missing, so the layout must contain both
 * btn_comment and ll_comment.
 */
package com.evnonix.newpage.order.fragment;

import android.widget.Button;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.vo.TTLinearLayout;

public class DriverOrderDetailsCompleteFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.fragment.DriverOrderDetailsCompleteFragment target, Object source) {
        target.mButtonComment = (Button) finder.findRequiredView(source, R.id.btn_comment, "field 'mButtonComment'");
        target.mLayoutComment = (TTLinearLayout) finder.findRequiredView(source, R.id.ll_comment, "field 'mLayoutComment'");
    }

    /**
     * Drops both view references so the fragment keeps no views after its view hierarchy is
     * released.
     */
    public static void reset(com.evnonix.newpage.order.fragment.DriverOrderDetailsCompleteFragment target) {
        target.mButtonComment = null;
        target.mLayoutComment = null;
    }
}
