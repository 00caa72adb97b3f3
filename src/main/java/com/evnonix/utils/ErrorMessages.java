package com.evnonix.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.utils.exception.HttpIssueException;

import java.lang.reflect.Field;

import retrofit.RetrofitError;

/**
 * Turns an error from a request into the text shown to the user, the way deprecated.BaseActivity's
 * handleError does: an API error gives the server's message, a Retrofit failure the network
 * message, anything else a generic one. Also holds the old screens' soft-input window helpers.
 */
public final class ErrorMessages {

    public static String getMessage(Throwable throwable) {
        Context context = TTYCApplication.mContext;
        // An API error can reach the caller wrapped in the RetrofitError of its call.
        if (throwable instanceof RetrofitError && throwable.getCause() instanceof HttpIssueException) {
            throwable = throwable.getCause();
        }
        if (throwable instanceof HttpIssueException) {
            return ((HttpIssueException) throwable).message;
        } else if (throwable instanceof RetrofitError) {
            return context.getString(R.string.error_string_retrofit_network);
        }
        return context.getString(R.string.error_string_unknown);
    }

    /**
     * Keeps the soft keyboard closed while the activity's window is shown.
     */
    public static void attach(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Called from onDestroy: drops the input method manager's references to views of the
     * activity, so the destroyed activity can be collected.
     */
    public static void release(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
