package com.evnonix.view.widget.autoFitLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wrapping row container of the news-image picker; the flow layout is MyViewGroupTags'.
 * Its children come either from addView or from a CustomAdapter (setAdapter).
 */
public class CustomListView extends MyViewGroupTags {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the adapter's items, one child view each. */
    public void setAdapter(CustomAdapter adapter) {
        if (adapter != null) {
            adapter.notifyCustomListView(this);
        } else {
            removeAllViews();
        }
    }
}
