/*
 * Models an informational notice with a message text and an optional extra string, tagged with the
 * "RC:InfoNtf" type. It is built from a message through the public constructor or obtain, decoded
 * from UTF-8 JSON bytes, or restored from a Parcel. encode writes "message" and "extra" only when
 * each is non-empty. Decoding sets a field only when its key is present, so an empty value comes
 * back as null after a round trip.
 */
package com.evnonix.newpage.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renrelor.parcel.ParcelUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 3, value = "RC:InfoNtf")
public class TTInformationNotificationMessage extends MessageContent {

    private String message;
    /**
     * Set only by setExtra, decoding or unparcelling. Neither the message constructor nor obtain
     * fills it.
     */
    protected String extra;

    @SuppressWarnings("checkstyle:redundantmodifier")
    protected TTInformationNotificationMessage() {
    }

    /**
     * Gives the same result as obtain(message), and extra stays null.
     */
    public TTInformationNotificationMessage(String message) {
        setMessage(message);
    }

    public TTInformationNotificationMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // has and optString do not throw, so only a malformed payload reaches the catch, and both
        // fields then stay null.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("message")) {
                setMessage(jsonObj.optString("message"));
            }

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
        }

    }

    public static TTInformationNotificationMessage obtain(String message) {
        TTInformationNotificationMessage model = new TTInformationNotificationMessage();
        model.setMessage(message);
        return model;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // Empty and null strings are treated alike and neither is written. A message with
            // nothing set encodes to an empty JSON object.
            if (!TextUtils.isEmpty(getMessage())) {
                jsonObj.put("message", getMessage());
            }

            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
        } catch (JSONException e) {
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Null is returned only when UTF-8 conversion fails.
        return null;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<TTInformationNotificationMessage> CREATOR = new Creator() {

        @Override
        public TTInformationNotificationMessage createFromParcel(Parcel source) {
            return new TTInformationNotificationMessage(source);
        }

        @Override
        public TTInformationNotificationMessage[] newArray(int size) {
            return new TTInformationNotificationMessage[size];
        }
    };

    /**
     * Reads message and then extra, matching writeToParcel below.
     */
    public TTInformationNotificationMessage(Parcel in) {
        setMessage(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
    }

    @SuppressWarnings("checkstyle:finalparameters")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getMessage());
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
