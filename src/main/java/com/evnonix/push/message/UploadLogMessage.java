/*
 * Built for type 15; user_id maps into userId, while time and expire bind by name.
 */
package com.evnonix.push.message;

import com.google.gson.annotations.SerializedName;

public class UploadLogMessage extends Message {

    @SerializedName("user_id")
    public long userId;
    public long time;
    public long expire;
}
