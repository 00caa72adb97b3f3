/*
 * Action labels for push event reports; PUSH_RECEIVE marks a CheckMessage as received.
 */
package com.evnonix.push;

public class PushAction {

    public final static String PUSH_RECEIVE = "receive";
    public final static String PUSH_POPUP = "notice_popup";
    public final static String PUSH_POPUP_ONLOCK = "notice_popup_onlock";

}
