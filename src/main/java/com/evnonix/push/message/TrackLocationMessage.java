/*
 * Built for type 14; its three longs bind by their exact JSON names.
 */
package com.evnonix.push.message;

public class TrackLocationMessage extends Message {

    public long time;
    public long expire;
    public long order_id;

}
