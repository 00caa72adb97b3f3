/*
 * Sends error events to the app's API in a single form post. createReportable gets the Retrofit
 * service from the shared API adapter on first use and copies the code, time and content of each
 * Event into a ReportEvent. It then serialises the list to JSON and posts it with a fixed alarm
 * code and the current time in seconds. A null or empty list gives an empty Observable, so no
 * request is made.
 */
package com.evnonix.log;

import android.content.Context;

import com.evnonix.app.AppProxy;
import com.evnonix.utils.GsonHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

/**
 * 错误事件上报处理器。
 */
public class ErrorReportHandler extends EventReportHandler {

    /**
     * 错误上报服务接口。
     */
    public interface ReportService {

        // 错误上报
        @FormUrlEncoded
        @POST("/v3/sys/report_error")
        Observable<Void> report(@Field("code") int code, @Field("time") long time, @Field("content") String content);
    }

    /**
     * 事件对象，用于包装Event，以满足接口调用。
     */
    private class ReportEvent {
        /**
         * Gson serialises these public fields under these names, forming the JSON array sent in
         * the content field.
         */
        public int code;
        public long time;
        public String content;

        ReportEvent(int code, long time, String content) {
            this.code = code;
            this.time = time;
            this.content = content;
        }
    }

    // 错误上报警报码
    private static final int REQUEST_ERROR_ALARM_CODE = 6000;

    // 数据上报服务的实现
    private ReportService mReportService;

    /**
     * 构造函数。
     * @param context Context
     */
    public ErrorReportHandler(Context context) {
        super(context);
    }

    /**
     * 构造函数（支持链式处理）
     * @param context Context
     * @param parentHandler EventReportHandler
     */
    public ErrorReportHandler(Context context, EventReportHandler parentHandler) {
        super(context, parentHandler);
    }

    /**
     * 创建数据上报服务的实现。
     * @return ReportService
     */
    protected ReportService createReportService() {
        // Reuses the adapter held by AppProxy, so the endpoint and client come from there and not
        // from this class.
        return AppProxy.getInstance().getApiRestAdapter().create(ReportService.class);
    }

    @Override
    protected Observable createReportable(List<Event> events) {
        // 如果REST服务实现未初始化
        if (mReportService == null) {
            mReportService = createReportService();
        }

        // 处理数据上报逻辑
        Observable reportObservable;
        // An empty stream completes at once, so the success callback still fires and the reported
        // events (none here) are cleared.
        if (events == null || events.size() == 0) {
            reportObservable = Observable.empty();
        } else {
            // 构造错误上报需要的数据结构
            List<ReportEvent> reportEvents = new ArrayList<>();
            for (Event event : events) {
                // Time stays in seconds here, unlike the analysis handler, which scales it to
                // milliseconds; name and params are not sent.
                ReportEvent reportEvent = new ReportEvent(event.code, event.time, event.content);
                reportEvents.add(reportEvent);
            }

            // 构造参数
            long timestamp = System.currentTimeMillis() / 1000;
            // The per-event codes travel inside this JSON, while the request's own code field is
            // always REQUEST_ERROR_ALARM_CODE.
            String content = GsonHolder.gson.toJson(reportEvents);

            // 上报事件
            reportObservable = mReportService.report(REQUEST_ERROR_ALARM_CODE, timestamp, content);
        }

        return reportObservable;
    }
}
