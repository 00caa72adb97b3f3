/*
 * Represents an incoming friend request as an IM message holding an extra string and the sender's
 * user info. Its wire form is a UTF-8 JSON object with optional "extra" and "user" keys, written
 * by encode and read by the byte[] constructor. The Parcel constructor and writeToParcel copy the
 * same two fields in a fixed order for passing between Android components.
 */
package com.evnonix.newpage.im.message;

import android.os.Parcel;

import com.renrelor.parcel.ParcelUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的好友申请消息
 */
@MessageTag(flag = 3, value = "TT:NewFriendMsg")
public class NewFriendMessage extends MessageContent {

    private String extra;

    @SuppressWarnings("checkstyle:redundantmodifier")
    public NewFriendMessage() {
    }

    /**
     * Parse failures are swallowed. Bad bytes give a message with null extra and no user info, or
     * only the fields read before the error.
     */
    public NewFriendMessage(byte[] data) {

        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));

            if (jsonObj.has("extra")) {
                this.extra = jsonObj.optString("extra");
            }

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (UnsupportedEncodingException | JSONException e) {
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // org.json's put drops a null extra. Decoders then see the key as absent and keep
            // extra null.
            jsonObj.put("extra", this.extra);

            if (this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }

            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned after an encoding or JSON error has been logged.
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Field order must match writeToParcel: extra first, then user info.
     */
    public NewFriendMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<NewFriendMessage> CREATOR = new Creator<NewFriendMessage>() {

        @Override
        public NewFriendMessage createFromParcel(Parcel source) {
            return new NewFriendMessage(source);
        }

        @Override
        public NewFriendMessage[] newArray(int size) {
            return new NewFriendMessage[size];
        }
    };

    @SuppressWarnings("checkstyle:finalparameters")
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, getExtra());
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
