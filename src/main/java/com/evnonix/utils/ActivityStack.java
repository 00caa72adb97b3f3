/*
 * Tracks live activities in a static list of weak references with the most recent at index 0, so
 * the list does not keep activities in memory. push moves an activity to the front, pop removes it
 * only when it is on top, and getTopActivity and push prune entries whose activity has been
 * collected. The list is shared by all callers and has no locking.
 */
package com.evnonix.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public final class ActivityStack {

    private static List<WeakReference<Activity>> activities = new LinkedList<>();

    /**
     * Prunes first so a collected entry at the front isn't returned; null when the list is empty.
     */
    public static Activity getTopActivity() {
        removeDeadReferences();
        return activities.size() > 0 ? activities.get(0).get() : null;
    }

    /**
     * Finishes every held activity of the given type.
     */
    public static void finishAll(Class<? extends Activity> type) {
        // Iterates over a copy, so entries removed meanwhile, e.g. by pop from a finishing
        // activity, can't disturb the loop; cleared references fail isInstance and are skipped.
        for (WeakReference<Activity> reference : new LinkedList<>(activities)) {
            Activity activity = reference.get();
            if (type.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    public static void pop(Activity activity) {
        if (activities.size() > 0) {
            // An activity that is not on top keeps its entry; only collected entries are pruned
            // then.
            if (activities.get(0).get() == activity) {
                activities.remove(0);
            } else {
                removeDeadReferences();
            }
        }
    }

    public static void push(Activity activity) {
        // Removing an existing entry first keeps each activity in the list at most once.
        for (WeakReference<Activity> reference : activities) {
            if (reference.get() == activity) {
                // Leaving the loop right after the remove avoids continuing a for-each over a
                // modified list.
                activities.remove(reference);
                break;
            }
        }
        removeDeadReferences();
        // The newest activity becomes index 0, the top.
        activities.add(0, new WeakReference<>(activity));
    }

    /**
     * 移除所有内存被释放了的 Activity 对象
     */
    private static void removeDeadReferences() {
        for (int i = 0; i < activities.size(); ++i) {
            Activity activity = activities.get(i).get();
            if (activity == null) {
                activities.remove(i);
                // Steps back so the element shifted into slot i is checked too.
                --i;
            }
        }
    }

}
