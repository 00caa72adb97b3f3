/*
 * Binds the push count text and the two waiting-time texts of
 * PassengerOrderDetailsAcceptableFragment to its fields by resource id, and clears them in reset.
 * findRequiredView fails when any of the three ids is missing from the layout.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.vo.TTTextView;

public class PassengerOrderDetailsAcceptableFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.fragment.PassengerOrderDetailsAcceptableFragment target, Object source) {
        target.mTextViewPushNumber = (TTTextView) finder.findRequiredView(source, R.id.tv_push_number, "field 'mTextViewPushNumber'");
        target.mTextViewTime = (TTTextView) finder.findRequiredView(source, R.id.tv_time, "field 'mTextViewTime'");
        target.mTextViewTimeHint = (TTTextView) finder.findRequiredView(source, R.id.tv_time_hint, "field 'mTextViewTimeHint'");
    }

    /**
     * Nulls all three references after the view is gone, so none outlives its hierarchy.
     */
    public static void reset(com.evnonix.newpage.order.fragment.PassengerOrderDetailsAcceptableFragment target) {
        target.mTextViewPushNumber = null;
        target.mTextViewTime = null;
        target.mTextViewTimeHint = null;
    }
}
