/*
 * One share record that RecordHelper stores and later re-reports, keyed by order id.
 */
package com.evnonix.share.record;

import java.io.Serializable;

/**
 * 分享记录
 */
public class RecordBean implements Serializable {
    public long orderid;
    public int type;
    public int from;
    //分享者user id
    public long userid;
    //分享的时间
    public long time;
}
