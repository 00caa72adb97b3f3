package com.evnonix.view.widget.autoFitLayout;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Adapter for CustomListView: notifyCustomListView puts one view per item into the wrapping
 * container, replacing the views it held.
 */
public abstract class CustomAdapter extends BaseAdapter {

    public void notifyCustomListView(CustomListView customListView) {
        customListView.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            View view = getView(i, null, customListView);
            if (view != null) {
                customListView.addView(view);
            }
        }
    }
}
