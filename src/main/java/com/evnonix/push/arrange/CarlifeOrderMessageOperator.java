/*
 * Handles car-life order messages. handleMessage reports receipt, points the notification tap at
 * the car-life order detail screen for orderId, then reports the notice. obtainJumpTarget builds
 * the same intent again.
 */
package com.evnonix.push.arrange;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.evnonix.carlife.order.activity.CarlifeOrderDetailActivity;
import com.evnonix.push.message.CarlifeOrderMessage;

public class CarlifeOrderMessageOperator extends ArrangeOperator {
    private CarlifeOrderMessage message;

    public CarlifeOrderMessageOperator(CarlifeOrderMessage message) {
        this.message = message;
    }

    @NonNull
    private Intent createIntent() {
        // The intent comes from the detail activity's own factory. This method only limits it to
        // this app and adds the screen-state and message extras.
        Intent intent = CarlifeOrderDetailActivity.createIntent(context, message.orderId);
        intent.setPackage(context.getPackageName());
        addIntentParameter(intent, message);
        return intent;
    }

    private void handleIntent() {
        pendingIntent(createIntent(), message.id);
    }

    @Override
    public void handleMessage() {
        // Receipt is reported before the content intent is attached, and the notice after it, as
        // in the other operators.
        reportReceived(message);
        handleIntent();
        reportNotice(message);
    }

    @Override
    public Intent obtainJumpTarget() {
        return createIntent();
    }
}
