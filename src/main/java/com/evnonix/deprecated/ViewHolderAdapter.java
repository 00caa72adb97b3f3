/*
 * Adapter base that gives subclasses a cached, unchecked-cast view lookup through ViewCache.
 */
package com.evnonix.deprecated;

import android.view.View;
import android.widget.BaseAdapter;

import com.evnonix.utils.ViewCache;

public abstract class ViewHolderAdapter extends BaseAdapter {
    public static <T extends View> T get(View view, int viewId) {
        return (T) ViewCache.findViewCached(view, viewId);
    }
}
