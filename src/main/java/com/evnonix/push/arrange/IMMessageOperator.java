/*
 * Handles chat messages by opening the order screen on its chat tab through a view intent. Type 32
 * opens it in the driver role and any other type in the other role. obtainJumpTarget returns null,
 * so only the notification carries this target.
 */
package com.evnonix.push.arrange;

import android.content.Intent;
import android.net.Uri;

import com.evnonix.push.message.IMMessage;

public class IMMessageOperator extends ArrangeOperator {

  private IMMessage message;

  public IMMessageOperator(IMMessage message) {
    this.message = message;
  }

  private void handleIntent(){
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("evnonix");
    builder.authority("");
    builder.appendPath("order");
    // For orderId 15 and type 32, the path is /order/15 and the query is tab=im&role=1. Any other
    // type gives role=0.
    builder.appendPath(String.valueOf(message.orderId));
    boolean asDriver = (message.type == 32);
    builder.appendQueryParameter("tab", "im");
    builder.appendQueryParameter("role", asDriver ? "1" : "0");
    // No class is set, so the target is resolved from the URI and category, within this app's
    // package alone.
    Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setPackage(context.getPackageName());

    addIntentParameter(intent, message);

    // The intent is built and attached in one step here. It is not kept, which is why
    // obtainJumpTarget cannot return it.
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
