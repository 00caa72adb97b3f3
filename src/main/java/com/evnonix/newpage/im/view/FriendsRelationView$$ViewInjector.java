/*
 * Binds and clears the seven view fields of FriendsRelationView for ButterKnife. inject looks up
 * each id in source through the finder and casts the view to the field's type. findRequiredView
 * also gets the field name, which it can use in its error when a view is missing. reset sets the
 * same fields back to null, so inject has to run again before they are used.
 */
package com.evnonix.newpage.im.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.UserHeadView;

public class FriendsRelationView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, FriendsRelationView target, Object source)
    {
        target.mUHVhead = (UserHeadView) finder.findRequiredView(source, R.id.iv_head, "field 'mUHVhead'");
        target.mTextViewName = (TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'mTextViewName'");
        target.mTextViewId = (TextView) finder.findRequiredView(source, R.id.tv_user_identity, "field 'mTextViewId'");
        target.mTextViewCar = (TextView) finder.findRequiredView(source, R.id.tv_car, "field 'mTextViewCar'");
        target.mTextViewBlock = (TextView) finder.findRequiredView(source, R.id.tv_cancel_block, "field 'mTextViewBlock'");
        // mViewLine is a plain View, so no cast is needed.
        target.mViewLine = finder.findRequiredView(source, R.id.v_line, "field 'mViewLine'");
        target.mTextViewReason = (TextView) finder.findRequiredView(source, R.id.tv_reason, "field 'mTextViewReason'");
    }

    public static void reset(FriendsRelationView target)
    {
        target.mUHVhead = null;
        target.mTextViewName = null;
        target.mTextViewId = null;
        target.mTextViewCar = null;
        target.mTextViewBlock = null;
        target.mViewLine = null;
        target.mTextViewReason = null;
    }
}
