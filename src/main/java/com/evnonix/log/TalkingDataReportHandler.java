package com.evnonix.log;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import rx.Observable;

/**
 * Reports events to TalkingData: one TCAgent event per Event, with its params and the label
 * "tm:" plus the event time in milliseconds.
 */
public class TalkingDataReportHandler extends EventReportHandler {

    public TalkingDataReportHandler(Context context) {
        super(context);
    }

    @Override
    protected Observable createReportable(List<Event> events) {
        return Observable.defer(() -> {
            if (events != null) {
                for (Event event : events) {
                    TCAgent.onEvent(mContext, event.name, "tm:" + event.time * 1000L, event.params);
                }
            }
            return Observable.empty();
        });
    }
}
