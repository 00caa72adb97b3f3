package com.evnonix.activity;

import android.view.View;

import com.evnonix.model.Order;

/**
 * Click listener bound to the Order given to the factory. Each click calls onNameClick with
 * that Order and the view, so a different order needs a new listener.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$39 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final Order arg$2;

    private MapDetailActivity$$Lambda$39(MapDetailActivity mapDetailActivity, Order order) {
        this.arg$1 = mapDetailActivity;
        this.arg$2 = order;
    }

    private static View.OnClickListener get$Lambda(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$39(mapDetailActivity, order);
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$39(mapDetailActivity, order);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.onNameClick(this.arg$2, view);
    }
}
