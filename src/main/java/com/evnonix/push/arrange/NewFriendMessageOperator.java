/*
 * Handles new-friend messages by pointing the notification tap at the new-friends screen.
 * handleMessage reports receipt, attaches the intent and reports the notice. obtainJumpTarget
 * builds an equal, separate intent.
 */
package com.evnonix.push.arrange;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.evnonix.newpage.im.activity.NewFriendsActivity;
import com.evnonix.push.message.NewFriendMessage;

public class NewFriendMessageOperator extends ArrangeOperator {

  private NewFriendMessage message;

  public NewFriendMessageOperator(NewFriendMessage message) {
    this.message = message;
  }

  @NonNull
  private Intent createIntent() {
    // The activity is named explicitly. The URI added as data rides along with the intent and
    // plays no part in finding the screen.
    Intent intent = new Intent(context, NewFriendsActivity.class);
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("evnonix");
    builder.authority("");
    builder.appendPath("/friend/new");
    intent.setData(builder.build());
    intent.setPackage(context.getPackageName());
    // Extras go on after the package is set. Each call serializes the message again with the
    // current screen state.
    addIntentParameter(intent, message);
    return intent;
  }

  private void handleIntent() {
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
