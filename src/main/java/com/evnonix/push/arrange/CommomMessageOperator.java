/*
 * Fallback for messages of no known type. It only reports receipt and gives no jump target.
 */
package com.evnonix.push.arrange;

import android.content.Intent;

import com.evnonix.push.message.Message;

public class CommomMessageOperator extends ArrangeOperator {

  private Message message;
  public CommomMessageOperator(Message message) {
    this.message = message;
  }

  @Override
  public void handleMessage() {
    // No content intent and no notice report are made, so only the receive event is recorded.
    reportReceived(message);
  }

  @Override
  public Intent obtainJumpTarget() {
    return null;
  }
}
