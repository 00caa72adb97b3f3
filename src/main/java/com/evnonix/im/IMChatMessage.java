/*
 * Plain serializable holder for one chat message: ids, text, read flag, time, direction and send
 * status.
 */
package com.evnonix.im;

import java.io.Serializable;

public class IMChatMessage implements Serializable {
    public long id;
    public long serverMsgID;
    public String text;
    public boolean isRead;
    public long time;
    public int direction;
    public long orderID;
    public String type;
    public int sendStatus;
}
