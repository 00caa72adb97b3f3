/*
 * Handles new-order messages by opening order details for orderId through the accept-order
 * factory. It adds an order/details URI as data and limits the intent to this app. handleMessage
 * reports receipt, attaches the pending intent and reports the notice.
 */
package com.evnonix.push.arrange;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.push.message.NewOrderMessage;

public class NewOrderMessageOperator extends ArrangeOperator {

  private NewOrderMessage message;
  public NewOrderMessageOperator(NewOrderMessage message) {
    this.message = message;
  }

  @NonNull private Intent createIntent(){
    // This uses the same factory as the at-once-go operator. This class also sets an order/details
    // URI, which that one does not.
    Intent intent = OrderDetailsActivity.createIntentForPushAcceptOrder(context,message.orderId);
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
    // The message id doubles as the pending-intent request code, so two messages with the same id
    // share one tap target.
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
