/*
 * Relationship flags carried in SeekUser and SeekNewUser responses; friendState is read from the
 * JSON key friend_state and keeps its default of FRIEND_STATE_NOT_DO when that key is absent.
 */
package com.evnonix.newpage.mine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Relation implements Serializable {

    public static final int FRIEND_STATE_NOT_DO = 1;
    public static final int FRIEND_STATE_DOING = 2;
    public static final int FRIEND_STATE_DID = 3;

    @SerializedName("friend_state")
    public int friendState = FRIEND_STATE_NOT_DO;
    public int focus_state;
    public int invite_photo_state;
    public int hi_state;
    /**
     * callable and chatable stay 0 when the response omits them.
     */
    public int callable = 0;

    public int chatable = 0;
}
