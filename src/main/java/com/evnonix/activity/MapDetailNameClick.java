package com.evnonix.activity;

import android.view.View;

import com.evnonix.model.Order;

/**
 * Click listener bound to the Order given to the factory. Each click calls onNameClick with
 * that Order and the view, so a different order needs a new listener.
 */
final class MapDetailNameClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Order order;

    private MapDetailNameClick(MapDetailActivity mapDetailActivity, Order order) {
        this.activity = mapDetailActivity;
        this.order = order;
    }

    public static View.OnClickListener create(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailNameClick(mapDetailActivity, order);
    }

    @Override
    public void onClick(View view) {
        this.activity.onNameClick(this.order, view);
    }
}
