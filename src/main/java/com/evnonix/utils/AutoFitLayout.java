package com.evnonix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行，适合标签的显示，其中各个view大小不一定相同，间距2px
 */
public class AutoFitLayout extends ViewGroup {
    public AutoFitLayout(Context context) {
        super(context);
    }

    public AutoFitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children flow left to right with 2px before each one and wrap when they would pass the view's width.
        // Example: with l=0 and widths of 40, the first child spans 2 to 42 and the second spans
        // 44 to 84. Each row's offset uses the current child's height.
        final int count = this.getChildCount();
        int row = 0;
        int lengthX = 0;
        int lengthY = 0;
        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            lengthX += width + 2;
            lengthY = row * (height + 2) + height + 2;
            if (lengthX > r - l) {
                lengthX = width + 2;
                row++;
                lengthY = row * (height + 2) + height + 2;
            }
            child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            // A spec of 0 is UNSPECIFIED, so each child takes its own preferred size whatever this
            // layout's width is.
            child.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
