/*
 * A serializable share record that RecordCache stores as JSON and RecordHelper retries.
 */
package com.evnonix.wxapi.share.record;

import java.io.Serializable;

public class RecordBean implements Serializable {
    public int type;
    public long userid;
    public long from;
    public long orderid;
    public long time;
}
