// Stand-in for the RongCloud IM SDK (io.rong.message.RichContentMessage): a text card with an
// extra. Nothing in this stand-in builds one.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 3, value = "RC:ImgTextMsg")
public class RichContentMessage extends MessageContent {
    private String content;
    private String extra;

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().putOpt("content", content).putOpt("extra", extra).toString().getBytes("UTF-8");
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
