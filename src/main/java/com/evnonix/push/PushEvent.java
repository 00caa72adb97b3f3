/*
 * Carries one push Message in a final field for posting as an event.
 */
package com.evnonix.push;

import com.evnonix.push.message.Message;

public class PushEvent {
    public final Message message;

    public PushEvent(Message message) {
        this.message = message;
    }
}
