/*
 * Fills OrderCanceldView's icon, cancel reason and cancel time fields by looking each one up by id
 * in source and casting it; findRequiredView fails on an id the layout lacks rather than leaving a
 * field null, and reset nulls all three.
 */
package com.evnonix.carlife.order.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class OrderCanceldView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, OrderCanceldView view, Object source)
    {
        view.mImageViewIcon = ((ImageView)finder.findRequiredView(source, R.id.iv_img, "field 'mImageViewIcon'"));
        view.mTextViewCancelReason = ((TextView)finder.findRequiredView(source, R.id.tv_cancel_reason, "field 'mTextViewCancelReason'"));
        view.mTextViewCancelTime = ((TextView)finder.findRequiredView(source, R.id.tv_cancel_time, "field 'mTextViewCancelTime'"));
    }

    public static void reset(OrderCanceldView view)
    {
        view.mImageViewIcon = null;
        view.mTextViewCancelReason = null;
        view.mTextViewCancelTime = null;
    }
}
