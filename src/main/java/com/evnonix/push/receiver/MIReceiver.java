/*
 * Handles callbacks from the Xiaomi push SDK. Every payload goes through parse, which turns the
 * string into a Message or null; a non-null result is tagged MIPUSH. Pass-through messages go to
 * the push message manager like the other receivers' payloads. Notification arrivals and clicks
 * instead go to an operator that MessageArrangeFactory builds for the message; it reports them
 * and, on a click, supplies the screen to open. A successful register command stores its first
 * argument as the Xiaomi token.
 */
package com.evnonix.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.evnonix.app.AppProxy;
import com.evnonix.push.arrange.ArrangeOperator;
import com.evnonix.push.arrange.MessageArrangeFactory;
import com.evnonix.push.message.Message;
import com.evnonix.utils.GsonHolder;
import com.google.gson.JsonParseException;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MIReceiver extends PushMessageReceiver {

    /**
     * A payload that is not JSON or lacks the numeric type gives null, as an empty one does.
     */
    private static Message parse(String data) {
        try {
            // The NullPointerException case comes from MessageDeserializer when the JSON lacks a
            // type member, or lacks a title for an unlisted type.
            return GsonHolder.gson.fromJson(data, Message.class);
        } catch (JsonParseException | NullPointerException e) {
            Log.w("pushdebug", "mipush  malformed payload", e);
            return null;
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        Log.d("pushdebug","onCommandResult");
        String command = commandMessage.a();
        List<String> arguments = commandMessage.b();
        if ("register".equals(command)) {
            // 0 表示命令执行成功
            if (commandMessage.c() == 0L) {
                String miPushToken = arguments.get(0);

                Log.d("pushdebug","miPushToken--->:"+miPushToken);
                // A null first argument is not stored.
                if (miPushToken != null) {
                    AppProxy.getInstance().getPushMessageManager().setXiaoMiToken(miPushToken);
                }

            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.e("pushdebug", "onReceiveRegisterResult");
        List<String> arguments = message.b();
        if (arguments != null && arguments.size() > 0) {
            String miPushToken = arguments.get(0);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage mi) {
        Log.d("pushdebug", "onNotificationMessageArrived");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String data = mi.d();
        Message message = parse(data);
        if (message != null) {
            message.setPushChannel(PushChannel.MIPUSH);
            // Arrival is only reported; the message is not handed to the push message manager
            // here.
            MessageArrangeFactory.newInstance(context,pm,null,message).reportReceived(message);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage mi) {
        Log.d("pushdebug", "onNotificationMessageClicked");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String data = mi.d();
        Message message = parse(data);
        if (message != null) {
            message.setPushChannel(PushChannel.MIPUSH);
            ArrangeOperator arrangeOperator = MessageArrangeFactory.newInstance(context,pm,null,message);
            Intent intent = arrangeOperator.obtainJumpTarget() ;
            // With no target, nothing is reported and no screen opens. Android requires
            // FLAG_ACTIVITY_NEW_TASK when startActivity is called on a context that is not an
            // Activity, as in this callback.
            if(intent != null){
                intent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                arrangeOperator.reportNotice(message);
                context.startActivity(intent);
            }
        }

    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage mi) {
        String data = mi.d();
        Message message = parse(data);
        if (message != null) {
            message.setPushChannel(PushChannel.MIPUSH);
            // The same entry point the GeTui and ixintui receivers use for their payloads.
            AppProxy.getInstance().getPushMessageManager().handleMessage(message);
        }
    }
}
