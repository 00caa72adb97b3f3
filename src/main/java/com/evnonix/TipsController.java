package com.evnonix;

import android.net.Uri;

import com.evnonix.push.message.AuditMessage;
import com.evnonix.push.message.Message;
import com.evnonix.push.message.OrderRelationMessage;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for one role (0 passenger, 1 driver), the unread push count of each order and the tip
 * shown on the home screen. It listens on the bus: an order push raises that order's count and
 * posts TipsChangedEvent; a tip push (audit types 25 to 28) becomes the current tip and is posted
 * as TipEvent (driver) or PassengerTipEvent (passenger). A click or action on the tip clears it.
 */
public class TipsController {

    /** The driver home screen's tip: null tip hides it. */
    public static class TipEvent {
        public final Message tip;
        public final Uri uri;

        public TipEvent(Message tip, Uri uri) {
            this.tip = tip;
            this.uri = uri;
        }
    }

    /** The passenger home screen's tip: null tip hides it. */
    public static class PassengerTipEvent {
        public final Message tip;
        public final Uri uri;

        public PassengerTipEvent(Message tip, Uri uri) {
            this.tip = tip;
            this.uri = uri;
        }
    }

    /** Posted by a screen when the user taps the tip. */
    public static class TipClickEvent {
        public final Message tip;

        public TipClickEvent(Message tip) {
            this.tip = tip;
        }
    }

    /** Posted by a screen when the tip's action was taken. */
    public static class TipActionEvent {
        public final int action;
        public final Message tip;

        public TipActionEvent(int action, Message tip) {
            this.action = action;
            this.tip = tip;
        }
    }

    /** Posted when an order's unread count changed. */
    public static class TipsChangedEvent {
        private final long order;

        public TipsChangedEvent(long order) {
            this.order = order;
        }

        public long getOrder() {
            return order;
        }
    }

    private final Bus bus;
    private final int role;
    private final Map<Long, Integer> unreadCounts = new HashMap<>();
    private Message tip;

    public TipsController(Bus bus, int role) {
        this.bus = bus;
        this.role = role;
        bus.register(this);
    }

    public Map<Long, Integer> getUnreadCounts() {
        return unreadCounts;
    }

    public Map<Long, Integer> getCountMap() {
        return getUnreadCounts();
    }

    @Subscribe
    public void onMessage(Message message) {
        if (message instanceof OrderRelationMessage) {
            long orderId = ((OrderRelationMessage) message).orderId;
            Integer count = unreadCounts.get(orderId);
            unreadCounts.put(orderId, count == null ? 1 : count + 1);
            bus.post(new TipsChangedEvent(orderId));
        } else if (message instanceof AuditMessage && message.type >= 25 && message.type <= 28) {
            tip = message;
            postTip();
        }
    }

    @Subscribe
    public void onTipClick(TipClickEvent event) {
        clearTip(event.tip);
    }

    @Subscribe
    public void onTipAction(TipActionEvent event) {
        clearTip(event.tip);
    }

    private void clearTip(Message clicked) {
        if (tip != null && tip == clicked) {
            tip = null;
            postTip();
        }
    }

    private void postTip() {
        // An audit push carries no link, so the tip opens nothing besides its own screen.
        Uri uri = null;
        if (role == 1) {
            bus.post(new TipEvent(tip, uri));
        } else {
            bus.post(new PassengerTipEvent(tip, uri));
        }
    }
}
