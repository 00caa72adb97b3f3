/*
 * Turns events into one signed form post to the analysis endpoint. createReportable builds the
 * Retrofit service on first use, maps each Event to a ReportEvent whose tm is in milliseconds and
 * whose val is the params map as JSON, serialises the list, and signs it together with the upload
 * time in seconds. A null or empty list yields an empty Observable and no request is made.
 * EventReportHandler.report subscribes to the result, merged with a parent handler's stream when
 * one is set.
 */
package com.evnonix.log;

import android.content.Context;

import com.evnonix.api.BaseResponse;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.SignUtil;
import com.evnonix.utils.http.SignedOkClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

/**
 * 数据分析中心事件上报处理器。
 */
public class AnalyseCenterReportHandler extends EventReportHandler {

    /**
     * Retrofit form endpoint, where time, contents and sign go out as form fields of a single
     * POST.
     */
    public interface ReportService {

        // 事件上报
        @FormUrlEncoded
        @POST("/app.php")
        Observable<BaseResponse> report(@Field("time") long time, @Field("contents") String contents, @Field("sign") String sign);
    }

    /**
     * 事件对象，用于包装Event，以满足接口调用。
     */
    private class ReportEvent {
        /**
         * Gson serialises these field names as they stand (tm, event, val), so renaming a field
         * changes the uploaded JSON.
         */
        long tm;
        String event;
        String val;

        ReportEvent(long time, String event, String val) {
            this.tm = time;
            this.event = event;
            this.val = val;
        }
    }

    // 数据上报Endpoint地址
    private static final String REPORT_ENDPOINT = "http://collect.analytics.example";

    // 数据上报服务的实现
    private ReportService mReportService;

    /**
     * 构造函数。
     * @param context Context
     */
    public AnalyseCenterReportHandler(Context context) {
        super(context);
    }

    /**
     * 构造函数（支持链式处理）
     * @param context Context
     * @param parentHandler EventReportHandler
     */
    public AnalyseCenterReportHandler(Context context, EventReportHandler parentHandler) {
        super(context, parentHandler);
    }

    /**
     * 创建数据上报服务的实现。
     * @return ReportService
     */
    protected ReportService createReportService() {
        // Requests go through SignedOkClient with full logging, and this runs only once per
        // handler because createReportable keeps the service it returns.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new SignedOkClient())
                .setEndpoint(REPORT_ENDPOINT)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        return restAdapter.create(ReportService.class);
    }

    /**
     * 将事件列表转换为数据分析中心的上报请求（带时间戳和签名），列表为空时返回空的Observable。
     * @param events List<Event>
     * @return Observable<BaseResponse>
     */
    @Override
    protected Observable createReportable(List<Event> events) {
        // 如果REST服务实现未初始化
        if (mReportService == null) {
            // The service is created on first report rather than in the constructor, so a subclass
            // can override createReportService.
            mReportService = createReportService();
        }

        // 处理数据上报逻辑
        Observable<BaseResponse> reportObservable;
        if (events == null || events.size() == 0) {
            // An empty stream completes at once, so the success callback still fires and the
            // reported events (none here) are cleared.
            reportObservable = Observable.empty();
        } else {
            // 构造数据分析中心需要的数据结构
            List<ReportEvent> reportEvents = new ArrayList<>();
            for (Event event : events) {
                // Events with null params send an empty string as val, not a JSON null.
                String eventParams = "";
                if (event.params != null) {
                    eventParams = GsonHolder.gson.toJson(event.params);
                }

                // Event.time holds seconds, so it is scaled to milliseconds here; a time of 5
                // becomes 5000. The batch timestamp below stays in seconds.
                ReportEvent reportEvent = new ReportEvent(event.time * 1000L, event.name, eventParams);
                reportEvents.add(reportEvent);
            }

            // 构造参数
            long timestamp = System.currentTimeMillis() / 1000;
            String contents = GsonHolder.gson.toJson(reportEvents);
            // The signature is computed over the exact contents string that is posted, so contents
            // must not change after this line.
            String signature = SignUtil.sign(contents, timestamp);

            // 上报事件
            reportObservable = mReportService.report(timestamp, contents, signature);
        }

        return reportObservable;
    }
}
