package com.evnonix.newpage.fate.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measure with the largest possible height so every row is shown instead of scrolling
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size field of a MeasureSpec has 30 bits because the top two hold the mode.
        // Integer.MAX_VALUE >> 2 is therefore the largest height it can carry.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        // 然后再调用父类的onmeasure方法
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
