/*
 * Serializable order review; Gson maps content to comment and createtime to time, and getScore
 * turns the numeric score into a text label.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderComment implements Serializable {

    /**
     * 差评
     */
    public static final int SCORE_BAD = -1;
    /**
     * 中评
     */
    public static final int SCORE_MIDDLE = 0;
    /**
     * 好评
     */
    public static final int SCORE_GOOD = 1;

    public long id;

    /**
     * 评论类型<br>
     * 1-乘客评价<br>
     * 2-司机评价<br>
     * 3-系统评价<br>
     */
    public int type;

    /**
     * 好、中、差评
     */
    public int score;

    @SerializedName("content")
    public String comment;

    /**
     * Seconds as parsed; NewOrder.handleOrderOnClient multiplies it by 1000 for that order's two
     * comments.
     */
    @SerializedName("createtime")
    public long time;

    /**
     * Uses literals equal to SCORE_GOOD, SCORE_MIDDLE and SCORE_BAD; any other value, e.g. 5, also
     * gets the good-review label.
     */
    public String getScore(){
        if(score == 1){
            return "好评";
        } else if(score == 0){
            return "中评";
        } else if(score == -1){
            return "差评";
        }else {
            return "好评";
        }
    }
}
