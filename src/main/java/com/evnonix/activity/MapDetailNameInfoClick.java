package com.evnonix.activity;

import android.view.View;

import com.evnonix.model.Order;
import com.evnonix.service.BookOrderService;

/**
 * Click listener that captures an Order and a PassengerOrderInfo. Each click passes both, with the
 * view, to onNameInfoClick.
 */
final class MapDetailNameInfoClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Order order;
    private final BookOrderService.PassengerOrderInfo info;

    private MapDetailNameInfoClick(MapDetailActivity mapDetailActivity, Order order, BookOrderService.PassengerOrderInfo passengerOrderInfo) {
        this.activity = mapDetailActivity;
        this.order = order;
        this.info = passengerOrderInfo;
    }

    /**
     * Each call allocates a new listener and nothing is cached, so two calls with the same
     * arguments give distinct objects.
     */
    public static View.OnClickListener create(MapDetailActivity mapDetailActivity, Order order, BookOrderService.PassengerOrderInfo passengerOrderInfo) {
        return new MapDetailNameInfoClick(mapDetailActivity, order, passengerOrderInfo);
    }

    @Override
    public void onClick(View view) {
        this.activity.onNameInfoClick(this.order, this.info, view);
    }
}
