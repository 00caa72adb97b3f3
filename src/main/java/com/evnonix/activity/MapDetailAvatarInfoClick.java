package com.evnonix.activity;

import android.view.View;

import com.evnonix.model.Order;
import com.evnonix.service.BookOrderService;

/**
 * Click listener that captures an Order and a PassengerOrderInfo together. Each click hands both,
 * plus the clicked view, to onAvatarInfoClick.
 */
final class MapDetailAvatarInfoClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Order order;
    private final BookOrderService.PassengerOrderInfo info;

    private MapDetailAvatarInfoClick(MapDetailActivity mapDetailActivity, Order order, BookOrderService.PassengerOrderInfo passengerOrderInfo) {
        this.activity = mapDetailActivity;
        this.order = order;
        this.info = passengerOrderInfo;
    }

    public static View.OnClickListener create(MapDetailActivity mapDetailActivity, Order order, BookOrderService.PassengerOrderInfo passengerOrderInfo) {
        return new MapDetailAvatarInfoClick(mapDetailActivity, order, passengerOrderInfo);
    }

    /**
     * The pair is fixed when the factory runs, so this listener keeps passing the same two objects
     * even after newer ones exist.
     */
    @Override
    public void onClick(View view) {
        this.activity.onAvatarInfoClick(this.order, this.info, view);
    }
}
