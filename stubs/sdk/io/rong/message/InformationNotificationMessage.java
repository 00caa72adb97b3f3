// Stand-in for the RongCloud IM SDK (io.rong.message.InformationNotificationMessage): a grey
// information line in a conversation.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 1, value = "RC:InfoNtf")
public class InformationNotificationMessage extends MessageContent {
    private String message;
    private String extra;

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage info = new InformationNotificationMessage();
        info.message = message;
        return info;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        try {
            // Unlike the SDK class, no user field is written here, so an attached UserInfo is
            // dropped.
            return new JSONObject().putOpt("message", message).putOpt("extra", extra).toString().getBytes("UTF-8");
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
