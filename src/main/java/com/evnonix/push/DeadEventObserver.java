/*
 * Handles events the Otto bus delivered to no other subscriber, turning leftover push messages
 * into reports, location tracking or system notifications. A CheckMessage is only reported as
 * received, and an IMMessage is dropped. Any other Message has its push channel reported while an
 * account is logged in. A TrackLocationMessage then starts tracking if it has not expired, and
 * stops there. Any remaining Message becomes a notification that a MessageArrangeFactory product
 * may adjust; it is posted under an id taken from the order number or the message type, and the
 * screen is briefly woken if it is off.
 */
package com.evnonix.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.log.EventReportFacade;
import com.evnonix.log.KeyValue;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.page.locationtrack.LocationTrackManager;
import com.evnonix.push.arrange.MessageArrangeFactory;
import com.evnonix.push.message.AtOnceGoMessage;
import com.evnonix.push.message.CheckMessage;
import com.evnonix.push.message.IMMessage;
import com.evnonix.push.message.Message;
import com.evnonix.push.message.NewOrderMessage;
import com.evnonix.push.message.OrderRelationMessage;
import com.evnonix.push.message.TrackLocationMessage;

public class DeadEventObserver {

    private final Context context;

    public DeadEventObserver(Context context) {
        this.context = context;
    }

    /**
     * Otto calls this with a DeadEvent that wraps a posted object which found no subscriber; the
     * order of the checks below decides which branch each message takes.
     */
    @Subscribe
    public void onDeadEvent(DeadEvent deadEvent) {
        Object event = deadEvent.event;
        if (event instanceof CheckMessage && event != null) {
            EventReportFacade.collectEventForPush((CheckMessage) event, PushAction.PUSH_RECEIVE);
            return;
        }
        if (event instanceof IMMessage) {
            return;
        }
        // This branch does not return, so a reported Message still goes on to tracking or the
        // notification below.
        if (event instanceof Message) {
            if (AccountManager.getInstance().isAccountLogin()) {
                switch (((Message) event).getPushChannel()) {
                    case MIPUSH:
                        this.report("push_channel", "MIPUSH", (Message) event);
                        break;
                    case GETUI:
                        this.report("push_channel", "GETUI", (Message) event);
                        break;
                    case IXINTUI:
                        this.report("push_channel", "IXINTUI", (Message) event);
                        break;
                    default:
                        break;
                }
            }
        }

        // Tracks only while the age is at most expire; with time 1000 and expire 500, a current
        // time of 1400 tracks and 1600 skips. Either way the method returns, so no notification is
        // shown for this type.
        if (event instanceof TrackLocationMessage) {
            final TrackLocationMessage msg4TrackLoaction = ((TrackLocationMessage) event);
            long current =System.currentTimeMillis();
            if(current - msg4TrackLoaction.time <=msg4TrackLoaction.expire){
                LocationTrackManager.getInstance().track(msg4TrackLoaction.order_id);
            }

            return;
        }
        final PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired,
        // rather than only keeping the CPU running.
        @SuppressWarnings("deprecation")
        final PowerManager.WakeLock wakeLock = powerManager
                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        if (event instanceof Message) {
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setTicker(((Message) event).title);
            mBuilder.setContentTitle(context.getString(R.string.app_name));
            mBuilder.setContentText(((Message) event).title);
            mBuilder.setAutoCancel(true);
            Uri uriRecord = Uri.parse("android.resource://"
                    + context.getPackageName() + "/" + R.raw.push_sound);
            mBuilder.setSound(uriRecord);
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            mBuilder.setLights(Color.RED, 1000, 300);
            // The arranger runs after the defaults above are set, so it can override them; the two
            // title lines below run after it, so they win for new-order and at-once-go messages.
            MessageArrangeFactory
                    .newInstance(context, powerManager, mBuilder,
                            (Message) event)
                    .handleMessage();
            if (event instanceof NewOrderMessage) {
                mBuilder.setContentTitle("示例出行(上下班订单)");
            } else if (event instanceof AtOnceGoMessage) {
                mBuilder.setContentTitle("示例出行(马上GO订单)");
            }
            final NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (event instanceof OrderRelationMessage) {// 如果是订单任务类消息，则按订单号作为ID创建或更新Notification
                mNotifyMgr.notify((int) ((OrderRelationMessage) event).orderId,
                        mBuilder.build());
            } else {// 其他类型有则按消息type来做ID
                mNotifyMgr.notify(((Message) event).type, mBuilder.build());
            }
            // Acquiring and then releasing at once lights the screen without holding it; any
            // exception is ignored so it cannot escape the subscriber after the notification is
            // posted.
            try {
                if (!powerManager.isScreenOn()) {
                    wakeLock.acquire();
                    wakeLock.release();
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Records the push event with one key-value pair under the source key; the caller passes the
     * channel name as the value.
     */
    private void report(String key, String value, Message msgModel) {
        EventReportFacade.collectEventForPush(msgModel, key, new KeyValue("source", value));
    }

}
