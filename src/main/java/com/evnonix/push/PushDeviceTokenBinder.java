/*
 * Sends a device push token to the server through a Retrofit UserService and reports the outcome
 * to one optional listener. Each public bind, unbind or upload call goes through performAction.
 * That method first cancels any running request, builds a PushToken for the chosen channel, logs
 * it to Crashlytics and returns the service observable. The subscription is kept in one shared
 * field, so only the latest request can be cancelled, and each new call drops the one before it.
 */
package com.evnonix.push;

import com.crashlytics.android.Crashlytics;
import com.evnonix.api.UserService;
import com.evnonix.utils.JsonUtil;

import java.util.Map;

import retrofit.RestAdapter;

import rx.Observable;
import rx.Subscription;

public class PushDeviceTokenBinder implements IPushDeviceTokenBinder {

    private PushDeviceTokenBinderListener mListener;
    /**
     * Subscription of the latest request; cancelProcess unsubscribes it and sets it back to null.
     */
    private Subscription mSubscription;
    private UserService mUserService;

    public PushDeviceTokenBinder(RestAdapter restAdapter) {
        mUserService = restAdapter.create(UserService.class);
    }

    /**
     * Wraps the throwable in an Exception because the listener accepts only Exception.
     */
    private void notifyActionFailed(Throwable throwable) {
        if (getListener() != null) {
            getListener().onActionFailed(new Exception(throwable));
        }
    }

    /**
     * Each notify method does nothing while no listener is set, so results that arrive after
     * setListener(null) are dropped.
     */
    private void notifyBindSuccess() {
        if (getListener() != null) {
            getListener().onTokenBinderBindTokenSuccess();
        }
    }

    private void notifyUnbindSuccess() {
        if (getListener() != null) {
            getListener().onTokenBinderUnbindSuccess();
        }
    }

    private void notifyUploadSuccess() {
        if (getListener() != null) {
            getListener().onTokenBinderUploadTokenSuccess();
        }
    }

    /**
     * Maps channels 1, 2 and 3 to the getui, ixintui and xiaomi keys of tokenMap and sends the
     * type names getui, aixin and xiaomi. For example, channel 2 with ixintui mapped to abc sends
     * token abc with type aixin.
     */
    private Observable<UserService.TokenResult> performAction(Map<String, String> tokenMap,
            String action, int pushChannel) {
        this.cancelProcess();
        PushToken token = null;
        String logMsg = null;
        switch (pushChannel) {
        case 1:
            String getuiToken = tokenMap.get("getui");
            token = new PushToken(action, getuiToken, "getui");

            logMsg = "getuiToken:" + getuiToken;
            // Logging failures are swallowed so they cannot stop the request from being built.
            try {
                Crashlytics.log(logMsg);
            } catch (Exception e) {
            }
            break;
        case 2:
            String ixintuiToken = tokenMap.get("ixintui");
            token = new PushToken(action, ixintuiToken, "aixin");
            logMsg = "ixintuiToken:" + ixintuiToken;
            try {
                Crashlytics.log(logMsg);
            } catch (Exception e) {
            }
            break;
        case 3:
            String xiaomiToken = tokenMap.get("xiaomi");
            token = new PushToken(action, xiaomiToken, "xiaomi");

            logMsg = "xiaomi:" + xiaomiToken;
            try {
                Crashlytics.log(logMsg);
            } catch (Exception e) {
            }
            break;
        default:
            break;
        }
        // JsonUtil turns the PushToken into the request body before the service call.
        return mUserService.deviceToken(JsonUtil.toJsonBody(token));
    }

    @Override
    public void bindDeviceToken(Map<String, String> tokenMap, int pushChannel) 
    {
        // Replaces the subscription field that performAction has just cancelled and cleared.
        mSubscription =
                this.performAction(tokenMap, "clear_and_bind", pushChannel)
                .subscribe(
                        result -> notifyBindSuccess(),
                        throwable -> notifyActionFailed(throwable));
    }

    @Override
    public void cancelProcess() {
        // A second call finds the field null and does nothing.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    public PushDeviceTokenBinderListener getListener() {
        return mListener;
    }

    @Override
    public void setListener(PushDeviceTokenBinderListener listener) {
        this.mListener = listener;
    }

    @Override
    public void unbindDeviceToken(Map<String, String> tokenMap, int pushChannel) 
    {
        // Uses the unbind action; success goes to onTokenBinderUnbindSuccess.
        mSubscription =
                this.performAction(tokenMap, "unbind", pushChannel)
                .subscribe(
                        result -> notifyUnbindSuccess(),
                        throwable -> notifyActionFailed(throwable));
    }

    @Override
    public void uploadDeviceToken(Map<String, String> tokenMap, int pushChannel)
    {
        // Sends the same clear_and_bind action as bindDeviceToken and differs only in the listener
        // callback it fires.
        mSubscription =
                this.performAction(tokenMap, "clear_and_bind", pushChannel)
                .subscribe(
                        result -> notifyUploadSuccess(),
                        throwable -> notifyActionFailed(throwable));
    }

    /**
     * Body object handed to JsonUtil.toJsonBody; its constructor takes the token before the type,
     * so callers must keep that order.
     */
    private class PushToken {
        public String action;
        public String type;
        public String token;

        public PushToken(String action, String token, String type) {
            this.action = action;
            this.type = type;
            this.token = token;
        }
    }

}
