/*
 * Constant phrases that NewOrder.splitTimeMessage matches against items of the passenger note.
 */
package com.evnonix.model;

public interface TimeMessage {
    /**
     * 随时可走
     */
    String TIMEMESSAGE_ANYTIME = "随时可走";
    /**
     * 准时出发
     */
    String TIMEMESSAGE_ONTIME = "准时出发";
    /**
     * ±15分钟
     */
    String TIMEMESSAGE_ABOUTFIFTEEN = "±15分钟";
}
