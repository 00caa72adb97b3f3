package com.evnonix.push.arrange;

import android.content.Intent;

import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.push.message.AtOnceGoMessage;

public class AtOnceGoMessageOperator extends ArrangeOperator {

  private AtOnceGoMessage message;
  public AtOnceGoMessageOperator(AtOnceGoMessage message) {
    this.message = message;
  }

  private void handleIntent(){
    // The order page is opened by message.id, not by an order id.
    Intent intent = OrderDetailsActivity.createIntentForPushAcceptOrder(context, message.id);
    intent.setPackage(context.getPackageName());
    addIntentParameter(intent, message);
    pendingIntent(intent, message.id);
  }

  @Override
  public void handleMessage() {
    reportReceived(message);
    handleIntent();
    reportNotice(message);
  }

  @Override
  public Intent obtainJumpTarget() {
    return null;
  }
}
