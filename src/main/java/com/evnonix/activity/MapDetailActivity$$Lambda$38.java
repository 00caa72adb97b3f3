package com.evnonix.activity;

import android.view.View;

import com.evnonix.model.Order;

/**
 * Click listener that fixes one Order when it is created. Every click passes that same Order
 * reference, plus the clicked view, to onAvatarClick.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$38 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final Order arg$2;

    private MapDetailActivity$$Lambda$38(MapDetailActivity mapDetailActivity, Order order) {
        this.arg$1 = mapDetailActivity;
        this.arg$2 = order;
    }

    private static View.OnClickListener get$Lambda(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$38(mapDetailActivity, order);
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$38(mapDetailActivity, order);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.onAvatarClick(this.arg$2, view);
    }
}
