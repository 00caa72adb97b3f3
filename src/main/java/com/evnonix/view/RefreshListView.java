package com.evnonix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The old package's name for the same list; old screens use it, the widget class does the work.
 */
public class RefreshListView extends com.evnonix.view.widget.RefreshListView {

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
