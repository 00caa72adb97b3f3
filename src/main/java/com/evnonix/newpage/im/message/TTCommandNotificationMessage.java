/*
 * Models a command notification as a name plus an optional data string, tagged with the
 * "RC:CmdNtf" type. Because the no-argument constructor is private, instances come from obtain,
 * the byte[] decoding constructor or the Parcel constructor. encode writes a UTF-8 JSON object
 * with "name" and, only when it is non-empty, "data". writeToParcel and the Parcel constructor
 * copy name and then data.
 */
package com.evnonix.newpage.im.message;

import android.os.Parcel;
import android.text.TextUtils;

import com.renrelor.parcel.ParcelUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 0, value = "RC:CmdNtf")
public class TTCommandNotificationMessage extends MessageContent {
    private String name;
    private String data;

    @SuppressWarnings("checkstyle:redundantmodifier")
    private TTCommandNotificationMessage() {
    }

    /**
     * Decoding uses optString, so a missing name or data becomes an empty string rather than null.
     * A JSON error leaves both fields null.
     */
    public TTCommandNotificationMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setName(jsonObj.optString("name"));
            setData(jsonObj.optString("data"));
        } catch (JSONException e) {
        }
    }

    /**
     * Assigns the fields directly with no checks. Null or empty values are accepted and handled
     * when the message is encoded.
     */
    public static TTCommandNotificationMessage obtain(String name, String data) {
        TTCommandNotificationMessage command = new TTCommandNotificationMessage();
        command.name = name;
        command.data = data;

        return command;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // With a null name, org.json drops the key, and the decoder then reads the name back
            // as an empty string.
            jsonObj.put("name", this.name);

            // Empty data is omitted, so obtain(name, "") and obtain(name, null) both encode to
            // just the name. Decoding then gives data as an empty string.
            if (!TextUtils.isEmpty(this.data)) {
                jsonObj.put("data", this.data);
            }
        } catch (JSONException e) {
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returned only when UTF-8 conversion failed.
        return null;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads name and then data, the order writeToParcel uses.
     */
    public TTCommandNotificationMessage(Parcel in) {
        setName(ParcelUtils.readFromParcel(in));
        setData(ParcelUtils.readFromParcel(in));
    }

    public static final Creator<TTCommandNotificationMessage> CREATOR = new Creator<TTCommandNotificationMessage>() {

        @Override
        public TTCommandNotificationMessage createFromParcel(Parcel source) {
            return new TTCommandNotificationMessage(source);
        }

        @Override
        public TTCommandNotificationMessage[] newArray(int size) {
            return new TTCommandNotificationMessage[size];
        }
    };

    @SuppressWarnings("checkstyle:finalparameters")
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, getName());
        ParcelUtils.writeToParcel(out, getData());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
