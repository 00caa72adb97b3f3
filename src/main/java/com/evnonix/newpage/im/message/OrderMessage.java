/*
 * Wraps a ride order as an IM message, keeping it as Gson-produced JSON text in jsonOrder
 * alongside an extra string and the sender's user info. The NewOrder constructor serializes the
 * order with useTime divided by 1000, and getOrder parses it back and multiplies again. encode
 * embeds that text as a nested JSON object under "order", and the byte[] constructor reads it back
 * as text. The Parcel path copies jsonOrder, extra and user info in a fixed order.
 */
package com.evnonix.newpage.im.message;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.renrelor.parcel.ParcelUtils;
import com.evnonix.model.NewOrder;
import com.evnonix.utils.GsonHolder;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 3, value = "TT:Order")
public class OrderMessage extends MessageContent {
    /**
     * Serialized order text. It is null when the message was decoded from a payload without an
     * "order" key, and getOrder then returns null.
     */
    private String jsonOrder;
    private String extra;

    public OrderMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));

            if (jsonObj.has("order")) {
                // optString on a nested object returns its JSON text. This is how the object
                // written by encode becomes the jsonOrder string again.
                this.jsonOrder = jsonObj.optString("order");
            }

            if (jsonObj.has("extra")) {
                this.extra = jsonObj.optString("extra");
            }

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (UnsupportedEncodingException | JSONException e) {
        }
    }

    /**
     * useTime is divided before serializing and multiplied back afterwards, so the caller's order
     * keeps its value. For example, a useTime of 1500000 is stored as 1500 in the JSON and the
     * caller's order holds 1500000 again.
     */
    public OrderMessage(NewOrder order) {
        order.useTime /= 1000;
        this.jsonOrder = GsonHolder.gson.toJson(order);
        order.useTime *= 1000;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // Parsing jsonOrder here stores the order in the payload as a JSON object rather than
            // as a quoted string.
            jsonObj.put("order", new JSONObject(this.jsonOrder));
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

        return null;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Each call parses a fresh NewOrder, so changes to a returned order do not affect the message.
     */
    public NewOrder getOrder() {
        try {
            if (!TextUtils.isEmpty(jsonOrder)) {
                NewOrder order = GsonHolder.gson.fromJson(jsonOrder, NewOrder.class);
                // Reverses the division done when the message was built, so a stored 1500 becomes
                // 1500000.
                order.useTime *= 1000;
                return order;
            }
        } catch (JsonSyntaxException e) {
            // Malformed order text is logged and treated like a missing order, so the method
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Must read in writeToParcel's order: order text, then extra, then user info.
     */
    public OrderMessage(Parcel in) {
        this.jsonOrder = ParcelUtils.readFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<OrderMessage> CREATOR = new Creator<OrderMessage>() {

        @Override
        public OrderMessage createFromParcel(Parcel source) {
            return new OrderMessage(source);
        }

        @Override
        public OrderMessage[] newArray(int size) {
            return new OrderMessage[size];
        }
    };

    @SuppressWarnings("checkstyle:finalparameters")
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, this.jsonOrder);
        ParcelUtils.writeToParcel(out, getExtra());
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
