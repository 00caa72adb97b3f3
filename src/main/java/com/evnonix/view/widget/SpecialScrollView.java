/*
 * Reports every scroll change of this ScrollView to at most one listener, as the current vertical
 * offset.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SpecialScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public SpecialScrollView(Context context) {
        super(context);
    }

    public SpecialScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The superclass handles the change first, then the listener receives getScrollY in pixels.
     * With no listener set, nothing is reported.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(getScrollY());
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener{
        void onScroll(int dis);
    }
}
