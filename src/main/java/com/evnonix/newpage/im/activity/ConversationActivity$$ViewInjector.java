/*
 * Copies view references from an inflated layout into the fields of a ConversationActivity and
 * clears them again. inject finds each view by ID through ButterKnife's Finder, casts it to the
 * field's type and assigns it. The quoted field name describes the view in the error raised when a
 * required view is absent. reset nulls the same six fields.
 */
package com.evnonix.newpage.im.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.FixedViewFlipper;

public class ConversationActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ConversationActivity target, Object source) {
        target.mFailedWrapper = finder.findRequiredView(source, R.id.FailedWrapper, "field 'mFailedWrapper'");
        target.mViewFlipper = (FixedViewFlipper) finder.findRequiredView(source, R.id.ViewFlipper, "field 'mViewFlipper'");
        target.add_friend = (Button) finder.findRequiredView(source, R.id.add_friend, "field 'add_friend'");
        target.layout_add_friend = (RelativeLayout) finder.findRequiredView(source, R.id.layout_add_friend, "field 'layout_add_friend'");
        target.content = (TextView) finder.findRequiredView(source, R.id.content, "field 'content'");
        target.conversation_say_hi = (ImageView) finder.findRequiredView(source, R.id.rc_conversation_say_hi, "field 'conversation_say_hi'");
    }

    /**
     * Must clear the same fields that inject sets, so a field added there needs a matching null
     * here.
     */
    public static void reset(ConversationActivity target) {
        target.mFailedWrapper = null;
        target.mViewFlipper = null;
        target.add_friend = null;
        target.layout_add_friend = null;
        target.content = null;
        target.conversation_say_hi = null;
    }
}
