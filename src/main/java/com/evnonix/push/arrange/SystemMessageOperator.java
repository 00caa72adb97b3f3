/*
 * Handles system messages whose target string picks the tap action. A target starting with http
 * opens the in-app web view with that address. A target starting with social_everyday_update opens
 * the card stack screen. Any other target becomes a view intent on the parsed URI, limited to this
 * app. A null target gives no content intent and a null jump target, though receipt and notice are
 * still reported.
 */
package com.evnonix.push.arrange;

import android.content.Intent;
import android.net.Uri;

import com.evnonix.newpage.fate.activity.FateCardStackActivity;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.push.message.SystemMessage;

public class SystemMessageOperator extends ArrangeOperator {

  private SystemMessage message;
  public SystemMessageOperator(SystemMessage message) {
    this.message = message;
  }

  private void handleIntent(){
    // With a null target nothing is attached, so the notification shows with no tap action.
    if(message.target != null){
      Intent intent;
      // The http prefix test also matches https addresses. A target that passes it never reaches
      // the social_everyday_update test.
      if(message.target.startsWith("http")) { //网页
        intent = new Intent(context, WebViewActivity.class);
        intent.setData(Uri.parse(message.target));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(context.getPackageName());
        addIntentParameter(intent, message);
        pendingIntent(intent, message.id);
      } else if (message.target.startsWith("social_everyday_update")){
        // This branch does not set the target as intent data. The screen gets only the openFrom,
        // pushId and message extras.
        intent = new Intent(context, FateCardStackActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(context.getPackageName());
        addIntentParameter(intent, message);
        pendingIntent(intent, message.id);
      } else{
        Uri uri = Uri.parse(message.target);
        intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("process", "");
        addIntentParameter(intent, message);
        pendingIntent(intent, message.id);
      }

    }
  }

  @Override
  public void handleMessage() {
    reportReceived(message);
    handleIntent();
    reportNotice(message);
  }

  @Override
  public Intent obtainJumpTarget() {
    Intent intent = null;
    // This mirrors handleIntent's three cases. Here the parsed target is set as data in every
    // branch, the card stack case included. The intent is returned rather than wrapped in a
    // pending intent.
    if(message.target != null){
      if(message.target.startsWith("http")) { //网页
        intent = new Intent(context, WebViewActivity.class);
      }else if(message.target.startsWith("social_everyday_update")){
        intent = new Intent(context, FateCardStackActivity.class);
      }
      else{
        intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("process", "");
      }
      intent.setData(Uri.parse(message.target));
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.setPackage(context.getPackageName());
      addIntentParameter(intent, message);
    }

    return intent;
  }
}
