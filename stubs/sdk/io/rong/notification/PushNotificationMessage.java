// Stand-in for the RongCloud IM SDK (io.rong.notification.PushNotificationMessage): the text of a
// push that arrives while not connected. This stand-in has no push channel, so none is ever built.
package io.rong.notification;

public class PushNotificationMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
