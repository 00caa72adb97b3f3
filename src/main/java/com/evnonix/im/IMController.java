/*
 * Keeps a local content-provider message store in sync with a remote IM service and sends outgoing
 * messages through it. A poll runs right away, then every 10 seconds, and also on each push
 * trigger, but only while the screen is on, the app is in the foreground and an account is logged
 * in. Each poll asks for updates after the update id stored in the "status" preferences, writes
 * order and message rows in one batch, then saves and confirms the new id. The field
 * currentSession is shared by polling and the session setters: messages for that order are stored
 * as status 0 and raise no SessionNewMessage event.
 */
package com.evnonix.im;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;

import com.google.gson.JsonObject;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.evnonix.TTYCApplication;
import com.evnonix.account.Account;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.app.AppContainer;
import com.evnonix.model.Message;
import com.evnonix.provider.Contracts;
import com.evnonix.service.IMService;
import com.evnonix.utils.TimeUtils;
import com.evnonix.page.user.UserController;
import com.evnonix.utils.EditorUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;

import rx.Observable;
import rx.Subscription;
import rx.exceptions.OnErrorThrowable;
import rx.subjects.PublishSubject;
import rx.util.async.Async;

public class IMController {

    public static final String KEY_IM_RECEIVED_ID = "im_received_id";
    /**
     * Preference key for the last update id applied locally; it reads as -1 when absent and is
     * sent as the starting point of each update request.
     */
    public static final String KEY_IM_UPDATE_ID = "im_update_id";
    private final ContentResolver cr;
    private final IMService imService;
    private final UserController userController;
    /**
     * Subscription to the polling stream; unsubscribing it ends all polling, including
     * push-triggered polls.
     */
    private Subscription subscription;
    /**
     * Emits once per pushMessageReceived call, forcing a poll outside the 10-second schedule.
     */
    private final PublishSubject<Void> pushPublishSubject;

    private final SharedPreferences statusPreference;
    /**
     * Order id of the session being viewed; -1 means none, compared against session.orderId during
     * polling.
     */
    private long currentSession = -1;

    private final Bus bus;

    /**
     * Bound to the looper of the thread that constructs the controller, so bus events are posted
     * there rather than on the thread running the update.
     */
    private final Handler handler = new Handler();


    /**
     * Preferences and the service are set before startReceive because the first timer tick has
     * zero delay and its update reads both.
     */
    public IMController(Context context, RestAdapter restAdapter,
                        UserController userController, Bus bus) {
        this.cr = context.getContentResolver();
        this.bus = bus;
        this.userController = userController;
        this.pushPublishSubject = PublishSubject.create();
        bus.register(this);
        this.statusPreference = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        this.imService = restAdapter.create(IMService.class);
        startReceive(context);
    }

    /**
     * Java-serializes obj into a byte array; obj and everything it references must be Serializable
     * or writeObject throws.
     */
    private byte[] objectToBytes(Object obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        oos.close();
        baos.close();
        return baos.toByteArray();
    }


    /**
     * Reverses objectToBytes; the cast to T is unchecked, so a wrong type surfaces as
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    private <T> T bytesToObject(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        T obj = (T) ois.readObject();
        ois.close();
        bais.close();
        return obj;
    }


    /**
     * Each trigger becomes either the update stream or an empty one via flatMap; onErrorResumeNext
     * turns a failed update into empty so one error does not end the merged stream.
     */
    public void startReceive(Context context) {
        // Polls every 10 seconds and on each push notification, while the screen is on and the app is in the foreground
        subscription = Observable.merge(pushPublishSubject, Observable.timer(0, 10, TimeUnit.SECONDS)
                .map(aLong -> (Void) null))
                .flatMap(v -> {
                    final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (pm.isScreenOn()) {
                        TTYCApplication.prepare();
                        final boolean foreground = TTYCApplication.isForeground();
                        if (foreground) {
                            if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
                                return updateMessageObservable()
                                        .onErrorResumeNext(Observable.empty());
                            } else {
                                // With no logged-in account, polling stops for good; subscription
                                // is assigned only after subscribe() returns, so a tick arriving
                                // earlier sees null.
                                if (subscription != null) {
                                    subscription.unsubscribe();
                                }
                                return Observable.empty();
                            }

                        }
                    }
                    return Observable.empty();
                })
                .subscribe();
    }

    public void stopReceive() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Requests updates after the stored id, or after -1 when nothing has been stored yet.
     */
    public Observable<Object> updateMessageObservable() {
        return imService.updateMessages(statusPreference.getLong(KEY_IM_UPDATE_ID, -1))
                .doOnError(throwable -> {
                    // Codes 11 and 6 from the update request stop polling altogether.
                    final Throwable cause = throwable instanceof HttpIssueException
                            ? throwable : throwable.getCause();
                    if (cause instanceof HttpIssueException) {
                        final int code = ((HttpIssueException) cause).code;
                        if ((code == 11 || code == 6) && subscription != null) {
                            subscription.unsubscribe();
                        }
                    }
                })
                .map(response -> {
                    try {
                        // Collects every insert for this response so they are applied in a single
                        // applyBatch call.
                        ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
                        if (response.sessions != null && response.sessions.size() > 0) {
                            for (IMService.Session session : response.sessions) {
                                // Each session adds an order row whose _id is the session's order
                                // id.
                                arrayList.add(ContentProviderOperation.newInsert(Contracts.Order.URI)
                                        .withValue("_id", session.orderId)
                                        .build());
                                if (session.messages != null) {
                                    long updateId = response.updateId;
                                    long lastUpdateId = statusPreference.getLong(KEY_IM_UPDATE_ID, -1);
                                    // If the response id is not newer than the stored one, the
                                    // whole response is dropped: nothing is applied, saved or
                                    // confirmed, even for sessions already looped over. Example:
                                    // stored 40, response 40 returns null here.
                                    if (updateId <= lastUpdateId) {
                                        return null;
                                    }

                                    for (Message message : session.messages) {
                                        // Message ids are compared with the stored update id; with
                                        // 40 stored, messages 39 and 41 yield one insert, for 41.
                                        if (message.id > lastUpdateId) {
                                            arrayList.add(ContentProviderOperation.newInsert(Contracts.Message.URI)
                                                    .withValue("type", message.type)
                                                    .withValue("text", message.text)
                                                    .withValue("tm", message.tm)
                                                    .withValue("status", session.orderId == currentSession ? 0 : 1)
                                                    .withValue("orderid", session.orderId)
                                                    .withValue("serverid", "" + message.id)
                                                    .build());
                                        }
                                    }
                                    // Only non-empty sessions that are not being viewed raise an
                                    // event; the posted lambda reads the account at run time and
                                    // skips the event if no account is set.
                                    if (!session.messages.isEmpty() && session.orderId != currentSession) {
                                        handler.post(() -> {
                                            final Account account = AppContainer.getInstance().getAccountManager().getAccount();
                                            if (account != null) {
                                                bus.post(new SessionNewMessage(session.orderId,
                                                        session.passengerId == account.user.id ? 0 : 1));
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        if (!arrayList.isEmpty()) {
                            cr.applyBatch("com.evnonix.provider.im", arrayList);
                        }

                        // The id is saved and confirmed only when the response had sessions; both
                        // confirm callbacks are empty, so confirm errors go no further.
                        if (response.sessions != null && response.sessions.size() > 0) {
                            EditorUtils.apply(statusPreference.edit().putLong(KEY_IM_UPDATE_ID, response.updateId));
                            imService.confirmMessage(response.updateId)
                                    .subscribe(response1 -> {
                            }, throwable -> {
                            });
                        }
                        return null;
                    } catch (Exception e) {
                        // Codes 11 and 6 are checked again here for errors thrown inside the
                        // mapping, such as from applyBatch.
                        if (e.getCause() instanceof HttpIssueException) {
                            final HttpIssueException cause = (HttpIssueException) e.getCause();
                            if (cause.code == 11 || cause.code == 6) {
                                subscription.unsubscribe();
                            }
                        }
                        // Rethrown as an Rx error so the poll's onErrorResumeNext absorbs it.
                        throw OnErrorThrowable.from(e);
                    }
                });
    }

    @Subscribe
    public void onSessionViewed(SessionViewedEvent sessionViewedEvent) {
        ContentValues values = new ContentValues();
        values.put("status", 0);
        cr.update(ContentUris.withAppendedId(Uri.withAppendedPath(Contracts.Message.URI, "order"),
                        sessionViewedEvent.id),
                values,
                null,
                null);
    }

    /**
     * Feeds the push subject, causing an immediate poll if the screen-on, foreground and login
     * checks pass.
     */
    public void pushMessageReceived() {
        pushPublishSubject.onNext(null);
    }

    /**
     * The local row starts with send 1 and a "local_<time>" server id; the server reply then sets
     * send to 0 on success or 2 on failure.
     */
    public void sendMessage(long orderId, String message) {
        //1.写到本地的数据库
        //2.发送到服务器
        Async.start(() -> {
            final ContentValues values = new ContentValues();
            values.put("orderid", orderId);
            values.put("text", message);
            values.put("type", "text");
            values.put("tm", TimeUtils.currentTimeMillis());
            values.put("direction", 1);
            values.put("serverid", "local_" + TimeUtils.currentTimeMillis());
            values.put("send", 1);
            return cr.insert(Contracts.Message.URI, values);
        }).subscribe(uri -> {
            JsonObject payload = new JsonObject();
            payload.addProperty("type", "text");
            payload.addProperty("text", message);
            imService.sendMessage(orderId, payload.toString())
                    .subscribe(result -> {
                        final ContentValues newValues = new ContentValues();
                        // Replaces the local placeholder with the server's message id.
                        newValues.put("serverid", result.msg_id);
                        newValues.put("send", result.success ? 0
                                : 2);
                        cr.update(uri,
                                newValues,
                                null,
                                null);

                    }, throwable -> {
                        // On a transport error the row is marked failed and keeps its placeholder
                        // server id.
                        final ContentValues newValues = new ContentValues();
                        newValues.put("send", 2);
                        cr.update(uri,
                                newValues,
                                null,
                                null);
                    });
        });
    }

    public void setCurrentSession(long currentSession) {
        this.currentSession = currentSession;
    }

    /**
     * Clears only when sessionId is the one currently set, so closing an older session leaves a
     * newer one open; returns whether it cleared.
     */
    public boolean clearCurrentSession(long sessionId) {
        if (currentSession == sessionId) {
            currentSession = -1;
            return true;
        }
        return false;
    }

    public void deleteMessageById(long id) {
        // Deletes by local row id appended to the message URI.
        Uri uri = Uri.withAppendedPath(Contracts.Message.URI, String.valueOf(id));
        cr.delete(uri, null, null);
    }

    /**
     * Handled by onSessionViewed, where id is used as the order id.
     */
    public static class SessionViewedEvent {
        public final long id;

        public SessionViewedEvent(long id) {
            this.id = id;
        }
    }

    /**
     * Posted during polling with the order id and the role computed from the passenger id.
     */
    public static class SessionNewMessage {
        public final long id;
        public final int role;

        public SessionNewMessage(long id, int role) {
            this.id = id;
            this.role = role;
        }
    }


}
