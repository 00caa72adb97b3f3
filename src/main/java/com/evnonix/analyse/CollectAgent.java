/*
 * Uploads single analytics events to a separate collection endpoint as signed form posts.
 * getInstance() lazily creates one shared instance, and its Retrofit service is built from
 * AppContainer's HTTP client when that instance is created. event() serializes an event as a
 * one-element JSON list, signs it with its timestamp in seconds and hands it to upload(). upload()
 * then tracks the resulting subscription.
 */
package com.evnonix.analyse;

import com.evnonix.app.AppContainer;
import retrofit.client.OkClient;
import com.evnonix.service.BaseResponse;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.SignUtil;
import com.evnonix.utils.GsonHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit.RestAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CollectAgent {


    private static CollectAgent collectAgent = null;
    /**
     * Holds upload subscriptions; finished ones are pruned lazily on the next add rather than when
     * they complete.
     */
    private ArrayList<Subscription> subscriptions = new ArrayList<>();

    private CollectAgent() {
    }

    private void addSubscription(Subscription subscription) {
        // Iterator.remove lets entries be dropped during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext(); ) {
            if (it.next().isUnsubscribed()) {
                it.remove();
            }
        }
        subscriptions.add(subscription);
    }

    public static CollectAgent getInstance() {
        if (collectAgent == null) {
            collectAgent = new CollectAgent();
        }
        return collectAgent;
    }

    /**
     * Built when the singleton is created, so AppContainer's HTTP client must exist by the first
     * getInstance call. The FULL log level logs whole requests, including the signed bodies.
     */
    private final CollectService collectService = new RestAdapter.Builder().setClient
            (new OkClient(AppContainer.getInstance().getHttpClient())).setEndpoint("http://collect.analytics.example")
            .setLogLevel(RestAdapter.LogLevel.FULL).build()
            .create(CollectService.class);

    /**
     * Each subscription is kept in subscriptions until a later upload drops it once finished. Both
     * callbacks are empty, so a failed upload is neither reported nor retried.
     */
    private void upload(long tm, String event, String sign) {
        addSubscription(
                collectService.collect(tm, event, sign)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse>() {
                            @Override
                            public void call(BaseResponse baseResponse) {

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        }));
    }

    public void event(String event, Map<String, Object> val) {
        if (null == val) {
            val = new HashMap<>();
        }
        // Seconds, not milliseconds: for example, 12,345 ms becomes 12 after integer division, and
        // this same value goes into both the JSON and the time field.
        long tm = TimeUtils.currentTimeMillis() / 1000;
        Event e = new Event(tm, event, val);
        String json = GsonHolder.gson.toJson(Collections.singletonList(e));
        // The sign covers the exact JSON string and tm that are posted, so both reach collect()
        // unchanged.
        upload(tm, json, SignUtil.sign(json, tm));
    }

    public void push(long pushId, String event, Map<String, Object> extra) {
    }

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

    static class PushEvent {
        PushEvent(long id, long tm, String event, Map<String, Object> extra) {
            this.id = id;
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
