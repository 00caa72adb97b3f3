/*
 * Handles order-state-change messages by opening order details for orderId through the
 * status-changed factory. It adds an order/details URI as data and limits the intent to this app.
 * handleMessage reports receipt, attaches the intent, then reports the notice.
 */
package com.evnonix.push.arrange;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.push.message.OrderStateChangeMessage;

public class OrderStateChangeMessageOperator extends ArrangeOperator {

  private OrderStateChangeMessage message;
  public OrderStateChangeMessageOperator(OrderStateChangeMessage message) {
    this.message = message;
  }

  @NonNull private Intent createIntent(){
    // This differs from the new-order operator only in the factory used. The URI, package and
    // extras are built the same way.
    Intent intent = OrderDetailsActivity.createIntentForPushOrderStatusChanged(context, message.orderId);
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("evnonix");
    builder.authority("");
    builder.appendPath("order/details");
    intent.setData(builder.build());
    intent.setPackage(context.getPackageName());
    addIntentParameter(intent, message);
    return intent;
  }

  private void handleIntent() {
    // A fresh intent is built here, separate from the one obtainJumpTarget returns. Both carry the
    // screen state at their own build time.
    pendingIntent(createIntent(), message.id);
  }

  @Override
  public void handleMessage() {
    reportReceived(message);
    handleIntent();
    reportNotice(message);
  }

  @Override
  public Intent obtainJumpTarget() {
    return createIntent();
  }
}
