/*
 * Takes broadcasts from the ixintui push SDK and branches on the intent action. A MESSAGE action
 * parses its string extra into a Message, tags it IXINTUI and hands it to the push message
 * manager. A RESULT action may carry the device token in its ADDITION extra, which is then stored
 * with the manager. A notification CLICK is only logged.
 */
package com.evnonix.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evnonix.app.AppProxy;
import com.evnonix.push.message.Message;
import com.evnonix.utils.GsonHolder;
import com.google.gson.JsonParseException;

/**
 * ixtui回调
 */
public class IXTuiPushReceiver extends BroadcastReceiver {
    public static final String TAG = "PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        assert action != null;
        if (action.equals("com.ixintui.action.MESSAGE")) {
            String msg = intent.getStringExtra("com.ixintui.MESSAGE");
            try {
                // fromJson returns null for a null or empty string; setPushChannel then throws and
                // the payload is dropped below like a malformed one.
                Message message = GsonHolder.gson.fromJson(msg, Message.class);
                message.setPushChannel(PushChannel.IXINTUI);
                AppProxy.getInstance().getPushMessageManager().handleMessage(message);
            } catch (JsonParseException | NullPointerException e) {
                Log.w(TAG, "ixintui  malformed payload", e);
            }
        } else if (action.equals("com.ixintui.action.RESULT")) {
            String command = intent.getStringExtra("com.ixintui.COMMAND");
            // A missing CODE extra reads as 0 and is treated as success.
            int result_code = intent.getIntExtra("com.ixintui.CODE", 0);
            if (result_code != 0) {
                Log.d(TAG, "command is: " + command + " result error: " + intent.getStringExtra("com.ixintui.ERROR"));
            } else {
                // 成功操作
                if ("register".equalsIgnoreCase(command)) {
                    // 注册 
                } else {
                    // A successful command other than register, compared ignoring case, stops here
                    // without touching the token.
                    return;
                }
            }
            // Reached after a successful register and after any failed command, whose error was
            // logged above. The token is stored only when ADDITION is present.
            String result = intent.getStringExtra("com.ixintui.ADDITION");
            if (result != null) {

                Log.d("pushdebug", "ixintui  token-->" + result);
                AppProxy.getInstance().getPushMessageManager().setmIXintuiTokenToken(result);
            }
        } else if (action.equals("com.ixintui.action.notification.CLICK")) { // 可处理通知的点击事件
            Log.d(TAG, "notification click received, msg is: " + intent.getStringExtra("com.ixintui.MESSAGE"));
        }
    }
}
