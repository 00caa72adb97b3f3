/*
 * Static entry points that turn push-notification activity into reports, sending each one both to
 * TCAgent and to AnalyseController.pushReport.
 */
package com.evnonix.analyse;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.evnonix.app.AppContainer;

import java.util.HashMap;
import java.util.Map;

public class AnalyseReportor {
    /**
     * Resolved when the class loads, so AppContainer must be set up before any method here runs.
     */
    private static final AnalyseController controller = AppContainer.getInstance().getAnalyseController();

    public static void reportPushOpened(Activity activity) {
        if (null != activity && null != activity.getIntent() && activity.getIntent().hasExtra("openFrom")) {
            String openFrom = activity.getIntent().getStringExtra("openFrom");
            if (null != openFrom && (openFrom.equals("1") || openFrom.equals("2"))) {
                // A missing pushId extra is reported as 0.
                long pushId = activity.getIntent().getLongExtra("pushId", 0);
                Map<String, Object> map = new HashMap<>();
                map.put("source", openFrom);
                TalkingDataReporter.pushClickEvent();
                controller.pushReport(pushId, "open_source", map);
            }
            // Runs whatever the openFrom value was, so a later call on the same intent reports
            // nothing.
            activity.getIntent().removeExtra("openFrom");
        }

    }

    public static void reportPushReceived(Context context, long pushId, String event) {
        if (null != context) {
            TCAgent.onEvent(context, event);
            controller.pushReport(pushId, event, new HashMap<String, Object>());
        }
    }


}
