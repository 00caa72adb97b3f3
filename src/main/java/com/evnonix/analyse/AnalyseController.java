/*
 * Sends app analytics to two backends. event() passes each event to CollectAgent and also posts
 * it, wrapped in a one-element JSON list, to AnalyseService.stats. pushReport() posts
 * push-notification events to AnalyseService.reportPush. Both services are Retrofit proxies
 * created once from the shared RestAdapter. Uploads are fire-and-forget: the subscriptions are
 * dropped and both callbacks ignore results and errors, so callers never learn whether a report
 * arrived.
 */
package com.evnonix.analyse;

import android.util.Log;

import com.evnonix.service.AnalyseService;
import com.evnonix.service.BookOrderService;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.GsonHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

import rx.functions.Action1;

public class AnalyseController {
    private final AnalyseService service;
    /**
     * Public so callers can reach the booking endpoints through the same RestAdapter; this class
     * never uses it itself.
     */
    public final BookOrderService bookOrderService;

    public AnalyseController(RestAdapter restAdapter) {
        service = restAdapter.create(AnalyseService.class);
        bookOrderService = restAdapter.create(BookOrderService.class);
    }

    public void event(String event, Map<String, Object> val) {
        // CollectAgent receives val before the null check here, so it relies on its own null
        // handling.
        CollectAgent.getInstance().event(event, val);
        if (null == val) {
            val = new HashMap<>();
        }
        // tm is the raw TimeUtils value; CollectAgent divides the same clock by 1000, so the two
        // backends get timestamps in different units.
        Event e = new Event(TimeUtils.currentTimeMillis(), event, val);
        service.stats(GsonHolder.gson.toJson(Collections.singletonList(e)))
                .subscribe(new Action1<AnalyseService.Result>() {
                    @Override
                    public void call(AnalyseService.Result result) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Gson serializes these fields reflectively, so renaming one can change the keys in the
     * uploaded JSON.
     */
    static class Event {
        Event(long tm, String event, Map<String, Object> val) {
            this.tm = tm;
            this.event = event;
            this.val = val;
        }

        long tm;
        String event;
        Map<String, Object> val;
    }


    public void pushReport(long pushId,String event, Map<String, Object> extra) {
        if (null == extra) {
            extra = new HashMap<>();
        }
        PushEvent e = new PushEvent(pushId, TimeUtils.currentTimeMillis(), event, extra);
        service.reportPush(GsonHolder.gson.toJson(Collections.singletonList(e)))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object result) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // Logs the same JSON again, at error level, after the request has been subscribed.
        Log.e("pushREport", GsonHolder.gson.toJson(Collections.singletonList(e)));
    }

    static class PushEvent {
        PushEvent(long id,long tm, String event, Map<String, Object> extra) {
            this.id=id;
            this.tm = tm;
            this.event = event;
            this.extra = extra;
        }

        long id;
        long tm;
        String event;
        Map<String, Object> extra;
    }

}
