package com.evnonix.activity;

import android.view.View;

import com.evnonix.model.Order;
import com.evnonix.service.BookOrderService;

/**
 * Click listener that captures an Order and a PassengerOrderInfo. Each click passes both, with the
 * view, to onNameInfoClick.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$41 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final Order arg$2;
    private final BookOrderService.PassengerOrderInfo arg$3;

    private MapDetailActivity$$Lambda$41(MapDetailActivity mapDetailActivity, Order order, BookOrderService.PassengerOrderInfo passengerOrderInfo) {
        this.arg$1 = mapDetailActivity;
        this.arg$2 = order;
        this.arg$3 = passengerOrderInfo;
    }

    private static View.OnClickListener get$Lambda(MapDetailActivity mapDetailActivity, Order order, BookOrderService.PassengerOrderInfo passengerOrderInfo) {
        return new MapDetailActivity$$Lambda$41(mapDetailActivity, order, passengerOrderInfo);
    }

    /**
     * Each call allocates a new listener and nothing is cached, so two calls with the same
     * arguments give distinct objects.
     */
    public static View.OnClickListener lambdaFactory$(MapDetailActivity mapDetailActivity, Order order, BookOrderService.PassengerOrderInfo passengerOrderInfo) {
        return new MapDetailActivity$$Lambda$41(mapDetailActivity, order, passengerOrderInfo);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.onNameInfoClick(this.arg$2, this.arg$3, view);
    }
}
