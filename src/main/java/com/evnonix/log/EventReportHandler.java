/*
 * Base class that runs one upload at a time for a list of events and tells a listener how it
 * ended. Subclasses supply createReportable. report subscribes to that stream, merged with the
 * parent handler's stream when one is set, and delivers the outcome on the Android main thread.
 * mSubscription serves as the in-flight flag and is cleared on completion or error, so that the
 * next report can start.
 */
package com.evnonix.log;

import android.content.Context;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 事件上报处理器。
 */
public abstract class EventReportHandler {
    public interface EventReportListener {
        void onSuccess();
        void onFail(Throwable cause);
    }

    protected Context mContext;
    protected EventReportHandler mParentHandler;

    private Subscription mSubscription;
    private EventReportListener mEventReportListener;

    /**
     * 构造函数。
     * @param context Context
     */
    public EventReportHandler(Context context) {
        this(context, null);
    }

    /**
     * 构造函数（支持链式处理）
     * @param context Context
     * @param parentHandler EventReportHandler
     */
    public EventReportHandler(Context context, EventReportHandler parentHandler) {
        mContext = context;
        mParentHandler = parentHandler;
    }

    /**
     * 取消上传。
     */
    public final void cancel() {
        // Cancelling frees the handler for a new report but calls neither listener method.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * 创建数据上报逻辑。
     * @param events 事件列表
     * @return Observable
     */
    protected abstract Observable createReportable(List<Event> events);

    /**
     * 上报统计信息。
     * @param events 事件列表
     */
    public final void report(final List<Event> events) {
        // 如果当前没有正在进行的上报
        if (mSubscription == null) {
            // 构造事件上报处理流
            Observable reportObservable = createReportable(events);
            // A report made while another is running is dropped, not queued. The parent's
            // createReportable is called directly, so the parent's own flag and listener are not
            // used, and this handler's listener covers both uploads.
            if (mParentHandler != null) {
                Observable parentObservable = mParentHandler.createReportable(events);
                // The merged stream completes only after both streams complete, and an error from
                // either ends it at once, so onFail fires even when the other upload succeeded.
                reportObservable = reportObservable.mergeWith(parentObservable);
            }

            // 开始上报事件
            mSubscription = reportObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            reportResponse -> {
                                // nothing
                            },
                            reportError -> {
                                if (mEventReportListener != null) {
                                    mEventReportListener.onFail((Throwable) reportError);
                                }
                                // Clearing the flag lets the next report call start a new upload.
                                mSubscription = null;
                            },
                            () -> {
                                if (mEventReportListener != null) {
                                    mEventReportListener.onSuccess();
                                }
                                // Also cleared on success, so the manager can report again after
                                // it has pruned its cache.
                                mSubscription = null;
                            }
                    );
        }
    }

    public void setEventReportListener(EventReportListener eventReportListener) {
        mEventReportListener = eventReportListener;
    }
}
