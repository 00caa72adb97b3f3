/*
 * Fragment counterpart of BaseActivity. It takes the same services from AppProxy in onCreate,
 * keeps the subscriptions from asyncRequest and cancels them in onDestroy together with both
 * loading dialogs, and routes request errors by type in the same way. The host activity is cached
 * as the context. Unlike the activity, it reuses one Toast built on the application context, and
 * it rebuilds each dialog on every show.
 */
package com.evnonix.deprecated;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppProxy;
import com.evnonix.common.ApiCallBack;
import com.evnonix.page.user.UserController;
import com.evnonix.utils.LoadingDialog;
import com.evnonix.utils.exception.HttpIssueException;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscription;

public class BaseFragment extends Fragment {

    protected RestAdapter restAdapter;
    protected Bus bus;

    private ProgressDialog progressDialog;
    protected UserController userController;
    /**
     * The host activity, cached by getContext and refreshed in onActivityCreated.
     */
    private Context mContext;
    /**
     * Built on the first toast and then reused, so a new message replaces the text of the same
     * Toast.
     */
    private Toast toast;
    private View toastView;
    private List<Subscription> subscriptions = new ArrayList<>();
    private LoadingDialog loadingDialog;

    /**
     * Do an asynchronous request.
     * The returned {@link Subscription} is kept and unsubscribed when this fragment is destroyed.
     */
    public void asyncRequest(BaseActivity.SubscriptionSource source) {
        // A null list is rebuilt and a null source is ignored, so this call does not fail on
        // either.
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        if (source != null) subscriptions.add(source.request());
    }

    /**
     * return the current activity related
     */
    @Override
    public Context getContext() {
        // While getActivity() returns null the cache stays null and is tried again on the next
        // call; once set, it is never cleared.
        if (mContext == null) {
            mContext = getActivity();
        }
        return mContext;
    }

    /**
     * Handle {@link Throwable} occurred when do request.
     *
     * @param throwable Some error.
     */
    public void handleError(Throwable throwable) {
        handleError(throwable, null);
    }

    /**
     * Handle {@link Throwable} occurred when do request.
     *
     * @param throwable   the error reproted.
     * @param apiCallBack if implemented, handle error directly rather than show toast to users.
     */
    public void handleError(Throwable throwable, ApiCallBack apiCallBack) {
        // Same routing as BaseActivity.handleError: the loading dialog is closed first, then the
        // error type picks a callback, a toast or a log.
        hideLoadingDialog();
        assert throwable != null;
        if (throwable instanceof HttpIssueException) {
            HttpIssueException e = (HttpIssueException) throwable;
            if (!e.isHandled()) {
                if (apiCallBack != null) {
                    apiCallBack.onApiException(e);
                } else {
                    toast(e.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        } else if (throwable instanceof RetrofitError) {
            handleRetrofitError((RetrofitError) throwable);
        } else {
            try {
                Crashlytics.log(throwable.getMessage());
            } catch (Exception e) {
            }
        }
    }

    private void handleRetrofitError(RetrofitError error) {
        // getString reads the fragment's resources, so this needs the fragment to be attached to
        // an activity.
        toast(getString(R.string.error_string_retrofit_network), Toast.LENGTH_SHORT);

        if (!error.isNetworkError()) {
            try {
                Crashlytics.log(error.getMessage());
            } catch (Exception e) {
            }
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void hideWhiteLoadingDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Check whether the user have logged in. If not, login first.
     */
    public <T> Observable<T> needLogin(UserController.ObservableProvider<T> observableProvider) {
        // The host activity is the context for any login step.
        return userController.needLogin(getActivity(), observableProvider);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshes the cached context once the host activity has finished its own onCreate.
        mContext = getActivity();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields stay null until onCreate has run.
        restAdapter = AppProxy.getInstance().getApiRestAdapter();
        bus = AppProxy.getInstance().getBus();
        userController = AppProxy.getInstance().getUserController();
    }

    @Override public void onDestroy() {
        // Cancels every request this fragment started, then closes both dialogs.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        hideLoadingDialog();
        hideWhiteLoadingDialog();
        super.onDestroy();
    }

    protected void onLoadingDialogCanceled() {
        loadingDialog = null;
    }

    public void showLoadingDialog(String text, boolean cancelable) {
        // The current dialog is always dismissed and cleared first, so the null check below always
        // builds a new LoadingDialog on getContext().
        hideLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show(text, cancelable, new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                onLoadingDialogCanceled();
            }
        });
    }

    public void showWhiteLoadingDialog(String text, boolean cancelable) {
        // Every call dismisses any open dialog first, then builds a new one and replaces the field.
        hideWhiteLoadingDialog();
        // Built on getContext(), the cached host activity.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void toast(String text, int duration) {
        if (toast == null) {
            // The application context lets the toast outlive the fragment's host; gravity and
            // offset are set only once, at creation.
            toast = Toast.makeText(TTYCApplication.mContext, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -300);
        }
        toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }


}
