/*
 * Static helpers that each inflate a new placeholder view for an empty, failed or loading page
 * from its layout resource.
 */
package com.evnonix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evnonix.R;

public class ViewFactory {

    public static View createDefaultPageEmptyView(Context context) {
        // With a null parent the layout's root layout_ attributes are ignored, so the caller sets
        // layout params when adding the view.
        return LayoutInflater.from(context).inflate(R.layout.view_default_page_empty, null);
    }

    public static View createDefaultPageErrorView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.view_default_page_error, null);
    }

    public static View createDefaultPageLoadingView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.view_default_page_loading, null);
    }

}
