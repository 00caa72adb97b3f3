// Stand-in for the Xiaomi push SDK's PushMessageReceiver. The SDK broadcasts to the app's
// receiver; this one reads the message from the extra KEY_MESSAGE and calls the callback for it:
// a MiPushCommandMessage goes to onCommandResult (and, for "register", onReceiveRegisterResult);
// a MiPushMessage goes to onNotificationMessageArrived for ACTION_MESSAGE_ARRIVED, otherwise to
// onReceivePassThroughMessage (pass-through) or onNotificationMessageClicked (notification).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String KEY_MESSAGE = "key_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra(KEY_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            onCommandResult(context, command);
            if ("register".equals(command.a())) {
                onReceiveRegisterResult(context, command);
            }
        } else if (message instanceof MiPushMessage) {
            MiPushMessage push = (MiPushMessage) message;
            if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
                onNotificationMessageArrived(context, push);
            } else if (push.getPassThrough() == 1) {
                onReceivePassThroughMessage(context, push);
            } else {
                onNotificationMessageClicked(context, push);
            }
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
