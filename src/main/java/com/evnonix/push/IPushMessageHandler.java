/*
 * Contract for an object that acts on one received push Message.
 */
package com.evnonix.push;

import com.evnonix.push.message.Message;

public interface IPushMessageHandler {

    public void handleMessage(Message message);

}
