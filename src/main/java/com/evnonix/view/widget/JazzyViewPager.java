/*
 * A ViewPager that accepts swipe gestures only while AccountManager reports a logged-in account.
 * On every scroll step it cross-fades the two pages in view and forwards the same offset to an
 * attached JazzyNavGroup. Page views are found through objects registered with
 * setObjectForPosition, matched against children by the adapter's isViewFromObject. onPageScrolled
 * tracks swipe direction in mState, resetting it to IDLE whenever the offset returns to zero.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evnonix.newpage.account.AccountManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class JazzyViewPager extends ViewPager {

    private View mLeft;
    private View mRight;
    private enum State {IDLE, GOING_LEFT, GOING_RIGHT}
    /**
     * Null until the first onPageScrolled call with zero offset sets it to IDLE; while it is null,
     * no direction is recorded.
     */
    private State mState;
    private int oldPage;
    private JazzyNavGroup jazzyNavGroup;

    private boolean fadeAble = true;

    /**
     * Adapter objects keyed by page position; a later setObjectForPosition for the same position
     * replaces the earlier object.
     */
    private HashMap<Integer, Object> mObjs = new LinkedHashMap<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    private void alphaView(View left, float alpha) {
        left.setAlpha(alpha);
    }

    private boolean isScrollAble() {
        return AccountManager.getInstance().isAccountLogin();
    }

    private boolean isSmall(float positionOffset) {
        // Offsets under 0.0001 in magnitude are treated as zero, so a nearly finished scroll
        // counts as settled.
        return Math.abs(positionOffset) < 0.0001;
    }

    /**
     * The left page's alpha is 1 - offset and the right page's is offset, e.g. at 0.25 the left is
     * 0.75 and the right 0.25; a null view is skipped.
     */
    protected void animateFade(View left, View right, float positionOffset) {
        if (left != null) {
            alphaView(left, 1-positionOffset);
        }
        if (right != null) {
            alphaView(right, positionOffset);
        }
    }

    /**
     * Returns null when no object is registered for position or when no current child matches it.
     */
    public View findViewFromObject(int position) {
        final Object o = mObjs.get(position);
        if (o == null) {
            return null;
        }
        PagerAdapter adapter = getAdapter();
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            if (adapter.isViewFromObject(child, o)) {
                return child;
            }
        }
        return null;
    }


    public JazzyNavGroup getJazzyNavGroup() {
        return jazzyNavGroup;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While no account is logged in, both touch handlers return false, so the pager neither
        // intercepts nor consumes drags and the user cannot swipe between pages.
        return isScrollAble() ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // At the start of a drag, position equals the current item when moving toward the next
        // page and is one less when moving toward the previous page, which decides the direction.
        if (mState == State.IDLE && positionOffset > 0) {
            oldPage = getCurrentItem();
            mState = position == oldPage ? State.GOING_RIGHT : State.GOING_LEFT;
        }

        //when accross threshold the left and right view switch
        boolean goingLeftToRight = mState == State.GOING_RIGHT && position != oldPage;
        boolean goingRightToLeft = mState == State.GOING_LEFT && position == oldPage;
        if (goingLeftToRight) {
            mState = State.GOING_LEFT;
        } else if (goingRightToLeft) {
            mState = State.GOING_RIGHT;
        }

        float realOffset = isSmall(positionOffset) ? 0 : positionOffset;
        // Looked up again on every call, since position changes as the scroll crosses page
        // boundaries.
        mLeft = findViewFromObject(position);
        mRight = findViewFromObject(position + 1);
        if(fadeAble){
            animateFade(mLeft, mRight, realOffset);
        }
        if (jazzyNavGroup != null) {
            // The nav group gets position and position + 1 with the snapped offset, so its
            // highlight follows the pager frame by frame.
            jazzyNavGroup.changeNavItemChecked(position, position + 1, realOffset);
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Reset after the superclass call, so a scroll that lands exactly on a page starts
        // direction detection afresh on the next drag.
        if (realOffset == 0) {
            mState = State.IDLE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isScrollAble() ? super.onTouchEvent(event) : false;
    }

    public void setFadeEnable(boolean enable){
        fadeAble = enable;
    }

    public void setJazzyNavGroup(JazzyNavGroup jazzyNavGroup) {
        this.jazzyNavGroup = jazzyNavGroup;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }
}
