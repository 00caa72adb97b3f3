/*
 * Handles messages that open the order details screen for accepting the order given by order_id.
 * handleMessage reports receipt, sets that screen as the tap target, then reports the notice.
 */
package com.evnonix.push.arrange;

import android.content.Intent;

import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.push.message.AtOnceGoMessage;

public class AtOnceGoMessageOperator extends ArrangeOperator {

  private AtOnceGoMessage message;
  public AtOnceGoMessageOperator(AtOnceGoMessage message) {
    this.message = message;
  }

  private Intent createIntent(){
    // Each call builds a new intent, so the notification and obtainJumpTarget each carry the
    // screen state from the moment they were built.
    Intent intent = OrderDetailsActivity.createIntentForPushAcceptOrder(context, message.order_id);
    intent.setPackage(context.getPackageName());
    addIntentParameter(intent, message);
    return intent;
  }

  private void handleIntent(){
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
