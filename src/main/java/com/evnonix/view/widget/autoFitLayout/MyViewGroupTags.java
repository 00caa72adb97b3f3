/*
 * Measuring and layout run the same flow pass, so the measured height matches the placement:
 * onMeasure measures the children within the inner width and asks flow for the height, and
 * onLayout runs flow again with the width it got and places the children. The gaps go only between
 * items and between rows, never at the edges.
 */
package com.evnonix.view.widget.autoFitLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的标签容器：子视图从左到右排列，放不下时换到下一行；
 * setMarginWidth/Height设置横向与纵向间距（像素）。
 */
public class MyViewGroupTags extends ViewGroup {
    /**
     * Default gap of 10 px, both across and down.
     */
    private int mMarginWidth = 10;
    private int mMarginHeight = 10;

    public MyViewGroupTags(Context context) {
        super(context);
    }

    public MyViewGroupTags(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewGroupTags(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMarginWidth(int marginWidth) {
        mMarginWidth = marginWidth;
        requestLayout();
    }

    public void setMarginHeight(int marginHeight) {
        mMarginHeight = marginHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width is taken as the largest size a MeasureSpec can hold, so every child
        // stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (1 << 30) - 1 : MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured at most the inner width, so a wider child is capped, and with
        // unlimited height, so each takes its natural height.
        measureChildren(MeasureSpec.makeMeasureSpec(maxWidth - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = flow(maxWidth, false);
        // The width is the spec's full size; the height is the flowed height, limited by the spec.
        setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Flows with the width actually assigned, which may differ from the one measured.
        flow(r - l, true);
    }

    /** Places (or only measures) the rows for the given width; returns the height they take. */
    private int flow(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and add no gap.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only a child that is not first in its row, so an over-wide child gets a row of
            // its own. Example with no padding, right edge 300, items 120 wide and gap 10: the
            // second item spans 130 to 250, the third would end at 380, so it starts a new row.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + mMarginHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + mMarginWidth;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }
}
