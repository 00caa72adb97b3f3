/*
 * Installs itself as RxJava's global error handler by naming this class in a system property, so
 * init must run before the RxJava plugins first look up their handler. Errors that are neither
 * RetrofitError nor BaseException are wrapped in RxJavaException, and only a BaseException result
 * is passed to the event collector.
 */
package com.evnonix.app;

import com.evnonix.log.EventReportFacade;
import com.evnonix.utils.exception.BaseException;
import com.evnonix.utils.exception.RxJavaException;

import retrofit.RetrofitError;

import rx.plugins.RxJavaErrorHandler;

public class ObservableErrorHook extends RxJavaErrorHandler {
    private static final String TAG = ObservableErrorHook.class.getSimpleName();
    private static final String PROPERTYKEY = "rxjava.plugin.RxJavaErrorHandler.implementation";

    public static void init() {
        System.setProperty(PROPERTYKEY, ObservableErrorHook.class.getName());
    }

    @Override
    public void handleError(Throwable e) {
        Throwable reported = e;
        if (!(e instanceof RetrofitError) && !(e instanceof BaseException)) {
            reported = new RxJavaException(e.getMessage(), e);
        }

        // RetrofitError is not wrapped, so it reaches this check unchanged and is not reported.
        if (reported instanceof BaseException) {
            EventReportFacade.collectError((BaseException) reported);
        }

        // The base handler receives the original throwable, not the wrapper.
        super.handleError(e);
    }
}
