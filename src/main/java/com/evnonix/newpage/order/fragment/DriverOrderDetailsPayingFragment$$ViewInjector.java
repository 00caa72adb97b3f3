/*
 * Binds the payment countdown view and the timeout hint text of DriverOrderDetailsPayingFragment
 * to its fields by resource id. reset clears them. findRequiredView fails when either id is
 * missing from the layout.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.order.view.PayCountdownView;
import com.evnonix.view.widget.vo.TTTextView;

public class DriverOrderDetailsPayingFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.fragment.DriverOrderDetailsPayingFragment target, Object source) {
        target.mPayCountdownView = (PayCountdownView) finder.findRequiredView(source, R.id.pv_countdown, "field 'mPayCountdownView'");
        target.mTextViewTimeoutHint = (TTTextView) finder.findRequiredView(source, R.id.tv_timeout_hint, "field 'mTextViewTimeoutHint'");
    }

    /**
     * Nulls both references once the fragment's view is gone, so no view outlives its hierarchy.
     */
    public static void reset(com.evnonix.newpage.order.fragment.DriverOrderDetailsPayingFragment target) {
        target.mPayCountdownView = null;
        target.mTextViewTimeoutHint = null;
    }
}
