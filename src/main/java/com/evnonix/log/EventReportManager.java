package com.evnonix.log;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件上报管理器。
 */
public class EventReportManager {

    // 事件上报监听器
    private EventReportHandler.EventReportListener mReportListener = new EventReportHandler.EventReportListener() {
        @Override
        public void onSuccess() {
            // Clears the reported events only; any cached after the report started stay cached
            // for the next report.
            List<Event> later = new ArrayList<>(mCacheStrategy.getEvents());
            later.removeAll(mReportingEvents);
            mReportingEvents = null;
            mCacheStrategy.clear();
            for (Event event : later) {
                mCacheStrategy.cache(event);
            }
        }

        // On failure the cache is kept, so the next report resends these events along with any new
        // ones.
        @Override
        public void onFail(Throwable cause) {
            mReportingEvents = null;
        }
    };

    // The events handed to the report in flight, or null when none is in flight.
    private List<Event> mReportingEvents;

    // 事件缓存策略
    private EventCacheStrategy mCacheStrategy;
    // 事件上报处理器
    private EventReportHandler mReportHandler;
    // 事件上报开关
    private boolean mEnabled = true;

    /**
     * 收集事件信息。
     * @param event 事件
     */
    public void collect(Event event) {
        // While disabled, events are discarded, not deferred. setCacheStrategy must be called
        // before the first collect.
        if (event != null && mEnabled) {
            mCacheStrategy.cache(event);
        }
    }

    public EventCacheStrategy getCacheStrategy() {
        return mCacheStrategy;
    }

    public EventReportHandler getReportHandler() {
        return mReportHandler;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * 上报统计信息。
     */
    public void report() {
        if (mEnabled && mReportHandler != null) {
            // Passes the cache's live list, not a snapshot. The handler drops a call made while a
            // report is in flight, so only the first call notes the events being reported.
            if (mReportingEvents == null) {
                mReportingEvents = new ArrayList<>(mCacheStrategy.getEvents());
            }
            mReportHandler.report(mCacheStrategy.getEvents());
        }
    }

    /**
     * 设置事件缓存处理策略。
     * @param cacheStrategy 缓存策略
     */
    public void setCacheStrategy(EventCacheStrategy cacheStrategy) {
        mCacheStrategy = cacheStrategy;
    }

    /**
     * 设置是否上报开关。
     * @param enabled 是否开启事件上报
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * 设置事件上报处理器。
     * @param reportHandler EventReportHandler
     */
    public void setReportHandler(EventReportHandler reportHandler) {
        // The old handler's listener is detached so its later completion cannot clear this cache.
        if (mReportHandler != reportHandler) {
            if (mReportHandler != null) {
                mReportHandler.setEventReportListener(null);
            }

            mReportHandler = reportHandler;
            if (mReportHandler != null) {
                mReportHandler.setEventReportListener(mReportListener);
            }
        }
    }
}
