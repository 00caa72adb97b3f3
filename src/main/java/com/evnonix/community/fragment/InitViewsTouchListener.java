/*
 * Sends every touch event to the fragment's onInitViewsTouch along with the touched view.
 */
package com.evnonix.community.fragment;

import android.view.MotionEvent;
import android.view.View;

final class InitViewsTouchListener
implements View.OnTouchListener {
    private final NewsDetailFragment fragment;

    private InitViewsTouchListener(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    public static View.OnTouchListener create(NewsDetailFragment newsDetailFragment) {
        return new InitViewsTouchListener(newsDetailFragment);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The fragment's boolean is returned unchanged; under Android's touch contract, true marks
        // the event as consumed, so the view's own onTouchEvent is not called for it.
        return this.fragment.onInitViewsTouch(view, motionEvent);
    }
}
