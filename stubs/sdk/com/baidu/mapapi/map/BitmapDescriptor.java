// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon (a drawable id or a view).
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    final int resourceId;
    View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** Frees the icon; the descriptor is not to be used after it. Here that drops the view. */
    public void recycle() {
        view = null;
    }
}
