// Stand-in for the RongCloud IM SDK (io.rong.message.VoiceMessage): a voice clip by URI. Nothing in
// this stand-in records one.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 3, value = "RC:VcMsg")
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private String extra;

    public Uri getUri() {
        return uri;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().putOpt("uri", uri == null ? null : uri.toString())
                    .putOpt("extra", extra).toString().getBytes("UTF-8");
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
