package com.evnonix.activity;

import android.view.View;

import com.evnonix.model.Order;

/**
 * Click listener that fixes one Order when it is created. Every click passes that same Order
 * reference, plus the clicked view, to onAvatarClick.
 */
final class MapDetailAvatarClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Order order;

    private MapDetailAvatarClick(MapDetailActivity mapDetailActivity, Order order) {
        this.activity = mapDetailActivity;
        this.order = order;
    }

    public static View.OnClickListener create(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailAvatarClick(mapDetailActivity, order);
    }

    @Override
    public void onClick(View view) {
        this.activity.onAvatarClick(this.order, view);
    }
}
