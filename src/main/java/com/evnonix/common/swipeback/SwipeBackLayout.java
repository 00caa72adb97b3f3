/*
 * Wraps an activity's content and turns a rightward drag from the left edge into a back gesture.
 * onInterceptTouchEvent watches the touches meant for the children and claims the gesture once it
 * qualifies. onTouchEvent then slides every child by the drag distance and decides on release
 * between finishing the activity and snapping back. Both methods share the down position and the
 * tracking and dragging flags, which every release or cancel clears.
 */
package com.evnonix.common.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds an activity's content. While the gesture is enabled, a drag that starts at the left edge
 * moves the content right; let go past a third of the width and the activity finishes, otherwise
 * the content moves back.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final int EDGE_SIZE_DP = 20;

    private final Activity mActivity;
    private final int mTouchSlop;
    /**
     * When false, both touch methods return false at once and all touches pass to the children
     * unchanged.
     */
    private boolean mEnableGesture = true;
    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableGesture) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // Tracking starts only for a down inside the edge strip: at density 3.0 the strip
                // is 60 px, so a down at x=50 is tracked and one at x=70 is not.
                mTracking = mDownX < EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only rightward travel past the slop counts; vertical or leftward moves leave
                // dragging false and the children keep the gesture.
                mDragging = mTracking && ev.getX() - mDownX > mTouchSlop;
                break;
            default:
                mTracking = false;
                break;
        }
        // Returning true takes the gesture from the children, so the rest of its events arrive in
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableGesture || !mTracking) {
            return false;
        }
        // Offsets are measured in this layout's unmoved frame, because only the children are
        // translated. The offset is clamped at 0, so dragging left of the start point leaves the
        // content in place.
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragging = mDragging || dx > mTouchSlop;
                if (mDragging) {
                    setContentOffset(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a width of 1080 px the threshold is 360 px: releasing at dx 400 finishes
                // the activity and at 300 snaps back. A cancel always snaps back.
                if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    mActivity.finish();
                    // The content has already slid away, so the closing animation is suppressed.
                    mActivity.overridePendingTransition(0, 0);
                } else {
                    setContentOffset(0);
                }
                mDragging = false;
                mTracking = false;
                break;
        }
        return true;
    }

    /**
     * Translation moves drawing and touch targets without a new layout pass, so offsets are cheap
     * to set on every move.
     */
    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(offset);
        }
    }
}
