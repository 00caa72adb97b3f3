/*
 * The push service a Message came through, set by its receiver.
 */
package com.evnonix.push.receiver;

public enum PushChannel {
    GETUI,MIPUSH,IXINTUI
}
