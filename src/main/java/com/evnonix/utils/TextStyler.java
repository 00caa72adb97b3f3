package com.evnonix.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The reading style of long user text (feed posts): 4dp extra line spacing.
 */
public final class TextStyler {
    private static final float LINE_SPACING_EXTRA_DP = 4f;
    private static final TextStyler INSTANCE = new TextStyler();

    public static TextStyler getInstance() {
        return INSTANCE;
    }

    public void applyStyle(Context context, TextView textView) {
        float extra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_SPACING_EXTRA_DP,
                context.getResources().getDisplayMetrics());
        textView.setLineSpacing(extra, 1f);
    }
}
