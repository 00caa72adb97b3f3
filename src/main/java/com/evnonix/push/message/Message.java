/*
 * Base payload for every push, filled by Gson from the JSON a receiver gets, plus the channel the
 * push arrived on. MessageDeserializer reads the integer type member and lets the context bind the
 * same JSON into the subclass that type selects. Subclass fields therefore come from their own
 * names or SerializedName keys. A type outside every listed value yields a plain Message carrying
 * only the title.
 */
package com.evnonix.push.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.evnonix.push.receiver.PushChannel;

import java.io.Serializable;
import java.lang.reflect.Type;

public class Message implements Serializable {

    public String title;

    public long id;

    public int type;

    /**
     * Each receiver sets it right after parsing to record which service delivered the message.
     */
    private PushChannel pushChannel;

    public PushChannel getPushChannel() {
        return pushChannel;
    }

    public void setPushChannel(PushChannel pushChannel) {
        this.pushChannel = pushChannel;
    }

    public static class MessageDeserializer implements JsonDeserializer<Message> {
        /**
         * A JSON object without a type member throws NullPointerException at the getAsInt call,
         * which the receivers catch as malformed. Example: {"type":7,"order_id":9} falls in the 2
         * to 13 range and gives an OrderStateChangeMessage with orderId 9.
         */
        @Override
        public Message deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Get the "type" element from the parsed JSON
            int type = json.getAsJsonObject().get("type").getAsInt();
            // convert JSON element to different subclass of Message
            if (type == 1) {
                // 新订单
                return context.deserialize(json, NewOrderMessage.class);
            } else if (type == 15) {
                // 获取日志
                return context.deserialize(json, UploadLogMessage.class);
            } else if (type == 14) {
                // 追踪位置
                return context.deserialize(json, TrackLocationMessage.class);
            } else if (type >= 2 && type <= 13) {
                // 订单状态改变
                return context.deserialize(json, OrderStateChangeMessage.class);
            } else if (type >= 21 && type <= 24) {
                // 审核
                return context.deserialize(json, AuditMessage.class);
            } else if (type == 32) {
                // IM消息
                return context.deserialize(json, IMMessage.class);
            } else if (type == 33) {
                // 新的好友
                return context.deserialize(json, NewFriendMessage.class);
            } else if (type == 31) {
                // 系统消息
                return context.deserialize(json, SystemMessage.class);
            } else if (type == 34) {
                // 服务评价
                return context.deserialize(json, CommentMessage.class);
            } else if (type == 41 || type == 42 )
            {
                // 服务评价
                return context.deserialize(json, CommentMessage.class);
            } else if(type == 51 || type ==52 || type ==53){
            	return context.deserialize(json, NewCouponReceiveMessage.class);
            } else if (type >= 61 && type <= 64) {
                // 行业圈
                return context.deserialize(json, CompanyCircleMessage.class);
            } else if (type == 65) {// 一键出发
            	return context.deserialize(json, AtOnceGoMessage.class);
			}else if (type == 99) {
                // check
                return context.deserialize(json, CheckMessage.class);
            }else if(type == 201 || type ==203 || type ==204 || type == 206){
            	// Only these four values match here; 202 and 205, for instance, fall through to
            	// the plain Message below.
            	return context.deserialize(json, CarlifeOrderMessage.class);
            }

            else {
                // unexpected message type, return a raw Message with a title
            	
                // string to present it to the user
                Message message = new Message();
                // The fallback needs a title member; without one this also throws
                // NullPointerException. The returned message keeps id and type at 0, so the
                // incoming type is not kept.
                message.title = json.getAsJsonObject().get("title").getAsString();
                return message;
            }
        }
    }
}
