/*
 * Takes broadcasts from the GeTui push SDK and dispatches on the int extra action. Action 10001
 * carries the pass-through payload as bytes, which are parsed into a Message, tagged GETUI and
 * handed to the app's push message manager. Action 10002 carries the client id, which is stored
 * there as the GeTui token. Other actions are ignored.
 */
package com.evnonix.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evnonix.app.AppProxy;
import com.evnonix.push.message.Message;
import com.evnonix.utils.GsonHolder;
import com.google.gson.JsonParseException;

public class GeTuiPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("pushdebug","getui  onReceive");
        Bundle bundle = intent.getExtras();
        assert bundle != null;
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传(payload)数据
                Log.d("pushdebug","getui  GET_MSG_DATA");
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decodes with the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);
                    try {
                        Message message = GsonHolder.gson.fromJson(data,Message.class);
                        // Gson returns null for an empty payload, so nothing is handed on in that
                        // case.
                        if (message != null) {
                            message.setPushChannel(PushChannel.GETUI);
                            AppProxy.getInstance().getPushMessageManager().handleMessage(message);
                        }
                    } catch (JsonParseException | NullPointerException e) {
                        // A missing type or title member surfaces as NullPointerException from the
                        // deserializer and is dropped here like bad JSON.
                        Log.w("pushdebug", "getui  malformed payload", e);
                    }

                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                Log.d("pushdebug", "getui  cid-->"+cid);
                AppProxy.getInstance().getPushMessageManager().setGeTuiToken(cid);
             Log.d("TTYC","Push cid "+cid);
                break;
            default:
                break;
        }
    }

}
