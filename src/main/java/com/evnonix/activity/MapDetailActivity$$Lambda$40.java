package com.evnonix.activity;

import android.view.View;

import com.evnonix.model.Order;
import com.evnonix.service.BookOrderService;

/**
 * Click listener that captures an Order and a PassengerOrderInfo together. Each click hands both,
 * plus the clicked view, to onAvatarInfoClick.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$40 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final Order arg$2;
    private final BookOrderService.PassengerOrderInfo arg$3;

    private MapDetailActivity$$Lambda$40(MapDetailActivity mapDetailActivity, Order order, BookOrderService.PassengerOrderInfo passengerOrderInfo) {
        this.arg$1 = mapDetailActivity;
        this.arg$2 = order;
        this.arg$3 = passengerOrderInfo;
    }

    private static View.OnClickListener get$Lambda(MapDetailActivity mapDetailActivity, Order order, BookOrderService.PassengerOrderInfo passengerOrderInfo) {
        return new MapDetailActivity$$Lambda$40(mapDetailActivity, order, passengerOrderInfo);
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity mapDetailActivity, Order order, BookOrderService.PassengerOrderInfo passengerOrderInfo) {
        return new MapDetailActivity$$Lambda$40(mapDetailActivity, order, passengerOrderInfo);
    }

    /**
     * The pair is fixed when the factory runs, so this listener keeps passing the same two objects
     * even after newer ones exist.
     */
    @Override
    public void onClick(View view) {
        this.arg$1.onAvatarInfoClick(this.arg$2, this.arg$3, view);
    }
}
