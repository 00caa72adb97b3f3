/*
 * Splits an order screen into three build steps, and gives a static get that looks up child views
 * through ViewCache.
 */
package com.evnonix.order.driver;

import android.view.View;

import com.evnonix.utils.ViewCache;

/**
 * 初始化整个视图，划分区块
 */
public abstract class ViewHolder {

    public abstract void buildTopImageLinear(View view);

    public abstract void buildPositionLinear(View view);

    public abstract void buildPersonInfoLinear(View view);

    public static <T extends View> T get(View view, int id) {
        return ViewCache.findViewCached(view, id);
    }

}
