/*
 * Base for handlers that turn one received push message into notification behaviour. A subclass
 * keeps its message. build supplies the context, power manager and notification builder.
 * handleMessage then usually reports receipt, puts a tap target on the builder and reports the
 * notice. The shared helpers tag an intent with the screen state and the message as JSON, and wrap
 * it in a pending activity intent.
 */
package com.evnonix.push.arrange;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.evnonix.log.EventReportFacade;
import com.evnonix.push.message.Message;
import com.evnonix.utils.GsonHolder;

public abstract class ArrangeOperator {

  protected Context context;
  protected PowerManager pm;
  protected NotificationCompat.Builder builder;
  /**
   * Must run before any other method. Until it does, the fields are null and the report helpers do
   * nothing.
   */
  protected void build(Context context, PowerManager pm, NotificationCompat.Builder builder){
    this.pm = pm;
    this.context = context;
    this.builder = builder;
  }

  public abstract void handleMessage();
  public abstract Intent obtainJumpTarget();

  protected void pendingIntent(Intent intent, long id){
    if(intent != null){
      // The request code is the message id cut to an int, so ids 7 and 4294967303 share one slot.
      // With FLAG_UPDATE_CURRENT, a later message in that slot replaces the extras of the earlier
      // one.
      PendingIntent pi = PendingIntent.getActivity(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      builder.setContentIntent(pi);
    }
  }

  protected void addIntentParameter(Intent intent, Message message){
    if(intent == null || pm == null || message == null){
      return;
    }
    // Both branches add the same extras except openFrom, which is "1" when the screen is on and
    // "2" when it is off.
    if(pm.isScreenOn()){
      intent.putExtra("openFrom", "1");
      intent.putExtra("pushId", message.id);
      intent.putExtra("message", GsonHolder.gson.toJson(message));
    }else{
      intent.putExtra("openFrom", "2");
      intent.putExtra("pushId", message.id);
      intent.putExtra("message", GsonHolder.gson.toJson(message));
    }
  }

  /**
   * 消息到达后的上报
   * @param message
   */
  public void reportReceived(Message message){
    if(context != null && message != null){
      EventReportFacade.collectEventForPush(message, "receive");
    }
  }

  /**
   * 消息通知的上报
   * @param message
   */
  public void reportNotice(Message message){
    if(context != null && message != null && pm != null){
      if(pm.isScreenOn()) {
        EventReportFacade.collectEventForPush(message, "notice_popup");
      }else{
        EventReportFacade.collectEventForPush(message, "notice_popup_onlock");
      }
    }
  }
}
