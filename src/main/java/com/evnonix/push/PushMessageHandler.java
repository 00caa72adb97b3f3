/*
 * Turns each push message posted on an Otto bus into a system notification. Four subscriber
 * methods, one per message type, build the same NotificationCompat builder from the message title.
 * Each hands that builder to the object MessageArrangeFactory returns, so it can change the
 * builder, and then posts the built notification with the message's type as its id. The only
 * shared state is the Activity, which serves as the Context for system services, resources and
 * strings.
 */
package com.evnonix.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.push.arrange.MessageArrangeFactory;
import com.evnonix.push.message.AtOnceGoMessage;
import com.evnonix.push.message.CommentMessage;
import com.evnonix.push.message.NewOrderMessage;
import com.evnonix.push.message.OrderStateChangeMessage;

public class PushMessageHandler {
    /**
     * Context for every system service, string and resource lookup; Otto delivers events to these
     * methods only while this instance is registered on a Bus.
     */
    private final Activity activity;

    public PushMessageHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Otto calls this for each posted AtOnceGoMessage. The title serves as both ticker and body
     * text. Sound is the app's raw push_sound resource, reached through an android.resource URI,
     * and vibration comes from the defaults. The LED blinks red (ARGB 0xffff0000), 1000 ms on and
     * 300 ms off.
     */
    @Subscribe
    public void atOnceGo(AtOnceGoMessage msg) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(msg.title);
        builder.setContentTitle(activity.getString(R.string.app_name));
        builder.setContentText(msg.title);
        builder.setAutoCancel(true);
        builder.setSound(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.push_sound));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setLights(0xffff0000, 1000, 300);
        // handleMessage runs before builder.build(), so whatever it sets on the builder appears in
        // the posted notification. The notify call that follows uses msg.type as the id, so a
        // newer message of the same type replaces one still showing, while different types appear
        // side by side.
        MessageArrangeFactory.newInstance(activity, powerManager ,builder, msg).handleMessage();
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.type, builder.build());
    }

    /**
     * Same build as atOnceGo, for CommentMessage; auto-cancel removes the notification when the
     * user taps it.
     */
    @Subscribe
    public void comment(CommentMessage msg) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(msg.title);
        builder.setContentTitle(activity.getString(R.string.app_name));
        builder.setContentText(msg.title);
        builder.setAutoCancel(true);
        builder.setSound(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.push_sound));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setLights(0xffff0000, 1000, 300);
        MessageArrangeFactory.newInstance(activity, powerManager ,builder, msg).handleMessage();
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.type, builder.build());
    }

    /**
     * Same build for NewOrderMessage; a fresh builder is created on each call, so no settings
     * carry over from an earlier message.
     */
    @Subscribe
    public void newOrder(NewOrderMessage msg) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(msg.title);
        builder.setContentTitle(activity.getString(R.string.app_name));
        builder.setContentText(msg.title);
        builder.setAutoCancel(true);
        builder.setSound(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.push_sound));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setLights(0xffff0000, 1000, 300);
        MessageArrangeFactory.newInstance(activity, powerManager ,builder, msg).handleMessage();
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.type, builder.build());
    }

    /**
     * Same build for OrderStateChangeMessage; the arrange step again gets the unbuilt builder and
     * may change it before notify.
     */
    @Subscribe
    public void orderStateChange(OrderStateChangeMessage msg) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(msg.title);
        builder.setContentTitle(activity.getString(R.string.app_name));
        builder.setContentText(msg.title);
        builder.setAutoCancel(true);
        builder.setSound(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.push_sound));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setLights(0xffff0000, 1000, 300);
        MessageArrangeFactory.newInstance(activity, powerManager, builder, msg).handleMessage();
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.type, builder.build());
    }
}
