// Stand-in for TalkingData's analytics agent (com.tendcloud.tenddata.TCAgent): keeps the events in memory.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * init, onResume and onPause do nothing here, unlike TalkingData's agent, which starts sessions
 * and tracks pages with them; only onEvent calls are recorded.
 */
public class TCAgent {

    /**
     * One recorded event; label and params may be null.
     */
    public static class Event {
        public final String id;
        public final String label;
        public final Map<String, ?> params;

        Event(String id, String label, Map<String, ?> params) {
            this.id = id;
            this.label = label;
            this.params = params;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        EVENTS.add(new Event(eventId, label, params));
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * The events recorded so far, oldest first.
     */
    public static List<Event> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
