package com.evnonix.common.swipeback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts an activity's content into a SwipeBackLayout, so a drag from the left edge closes it.
 */
public class SwipeBackActivityHelper {

    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    /**
     * Moves the window's content frame into the swipe-back layout, which takes its place. Later
     * setContentView calls still fill the same frame.
     */
    public void onPostCreate() {
        View content = mActivity.findViewById(android.R.id.content);
        if (content == null || mSwipeBackLayout.getParent() != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeViewAt(index);
        mSwipeBackLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(mSwipeBackLayout, index, params);
    }

    public View findViewById(int id) {
        return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
