/*
 * Handles new-coupon messages by pointing the notification tap at the user's coupon screen, opened
 * on its coupons tab. Receipt is reported in handleMessage. The notice is reported from
 * handleIntent, after the content intent is set.
 */
package com.evnonix.push.arrange;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.evnonix.page.activity.UserCouponActivity;
import com.evnonix.push.message.NewCouponReceiveMessage;

public class NewCouponMessageOperator extends ArrangeOperator {
  private NewCouponReceiveMessage message;

  public NewCouponMessageOperator(NewCouponReceiveMessage message) {
    this.message = message;
  }

  @NonNull
  private Intent createIntent() {
    // Explicit activity target. The URI carries the coupons tab through the query, so the path is
    // home/coupons with tab=coupons.
    Intent intent = new Intent(context, UserCouponActivity.class);
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("evnonix");
    builder.authority("");
    builder.appendPath("home/coupons");
    builder.appendQueryParameter("tab", "coupons");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setData(builder.build());
    intent.setPackage(context.getPackageName());
    addIntentParameter(intent, message);
    return intent;
  }

  private void handleIntent(){
    pendingIntent(createIntent(), message.id);
    // The notice report sits here rather than in handleMessage, but it still runs after the
    // content intent is attached.
    reportNotice(message);
  }

  @Override
  public void handleMessage() {
    reportReceived(message);
    handleIntent();
  }

  @Override
  public Intent obtainJumpTarget() {
    return createIntent();
  }
}
