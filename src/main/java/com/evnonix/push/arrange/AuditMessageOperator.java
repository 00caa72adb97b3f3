/*
 * Handles audit messages. It reloads the account, reports receipt, points the notification tap at
 * the audit screen and reports the notice. obtainJumpTarget returns a newly built copy of the same
 * intent.
 */
package com.evnonix.push.arrange;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.mine.activity.PaperAuditActivity;
import com.evnonix.push.message.AuditMessage;

public class AuditMessageOperator extends ArrangeOperator {

  private AuditMessage message;
  public AuditMessageOperator(AuditMessage message) {
    this.message = message;
  }

  @NonNull private Intent createIntent(){
    // The intent names its activity explicitly. The URI set as data below does not choose the
    // screen; it travels with the intent to it.
    Intent intent = new Intent(context,PaperAuditActivity.class);
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("evnonix");
    builder.authority("");
    builder.appendPath("paper/audit");
    intent.setData(builder.build());
    intent.setPackage(context.getPackageName());
    addIntentParameter(intent, message);
    return intent;
  }

  private void handleIntent() {
    pendingIntent(createIntent(), message.id);
  }

  @Override
  public void handleMessage() {
    // The account reload comes first, so it runs for every audit message even when no notification
    // target can be built.
    AccountManager.getInstance().reloadAccount();
    reportReceived(message);
    handleIntent();
    reportNotice(message);
  }

  @Override
  public Intent obtainJumpTarget() {
    return createIntent();
  }
}
