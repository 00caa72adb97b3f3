/*
 * Built for type 33; source_userid maps into sourceUserId.
 */
package com.evnonix.push.message;

import com.google.gson.annotations.SerializedName;

public class NewFriendMessage extends Message {
    @SerializedName("source_userid")
    public long sourceUserId;
}
