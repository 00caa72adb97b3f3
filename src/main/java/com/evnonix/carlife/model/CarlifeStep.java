/*
 * Order step record plus the codes used to read it. Step ids rise in tens through the normal flow,
 * 10 through 60, with cancel at 100. Status codes are numbered per step, so the same number means
 * different things depending on the id.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 车生活 订单状态信息
 */
public class CarlifeStep implements Serializable {

    public static final int STEP_BOOKING = 10;
    public static final int STEP_TAKECAR = 20;
    public static final int STEP_MAINTAIN = 30;
    public static final int STEP_BACKCAR = 40;
    public static final int STEP_PAY = 50;
    public static final int STEP_COMMENT = 60;
    public static final int STEP_CANCEL = 100;

    /**
     * Each step except cancel reuses status 1 and 2, so a status must be compared together with
     * its step id, as CarlifeOrder does for pay and comment.
     */
    public static final int STATUS_BOOKING_DISPATCHING = 1;
    public static final int STATUS_BOOKING_COMPLETE = 2;

    public static final int STATUS_TAKECAR_DOING = 1;
    public static final int STATUS_TAKECAR_COMPLETE = 2;

    public static final int STATUS_MAINTAIN_DOING = 1;
    public static final int STATUS_MAINTAIN_COMPLETE = 2;

    public static final int STATUS_BACKCAR_DOING = 1;
    public static final int STATUS_BACKCAR_COMPLETE = 2;

    public static final int STATUS_PAY_NONE = 1;
    public static final int STATUS_PAY_COMPLETE = 2;

    public static final int STATUS_COMMENT_NONE = 1;
    public static final int STATUS_COMMENT_COMPLETE = 2;

    /**
     * JSON step fills id, content fills name and update_time fills time.
     */
    @SerializedName("step")
    public int id;

    public int status;

    @SerializedName("content")
    public String name;

    @SerializedName("sub_content")
    public String desc; //子信息描述

    @SerializedName("update_time")
    public long time;

}
