/*
 * Base activity for the legacy screens. In onCreate it takes the REST adapter, event bus and user
 * controller from AppProxy, records itself in ActivityStack and logs each lifecycle step to
 * Crashlytics. Requests started through asyncRequest keep their Subscription in a list, and
 * onDestroy unsubscribes all of them and dismisses both loading dialogs. Request failures go
 * through handleError, which shows a toast, calls a callback or logs, depending on the error's
 * type. The back key and the action bar's home item both go through killSelf, which opens the
 * navigation screen first when this activity is the task root.
 */
package com.evnonix.deprecated;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.tendcloud.tenddata.TCAgent;
import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.common.ApiCallBack;
import com.evnonix.log.EventReportFacade;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.page.user.UserController;
import com.evnonix.push.PushMessageHandler;
import com.evnonix.utils.ActivityStack;
import com.evnonix.utils.AppForegroundMonitor;
import com.evnonix.utils.LoadingDialog;
import com.evnonix.utils.exception.HttpIssueException;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscription;

/**
 * This is a legacy class you should not use.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate along with bus and userController, so all three are null until onCreate has
     * run.
     */
    protected RestAdapter restAdapter;
    protected Bus bus;

    private ProgressDialog progressDialog;
    protected UserController userController;
    private Toast toast;
    private View toastView;
    /**
     * Filled by asyncRequest and only read in onDestroy, so each subscription lives until the
     * activity is destroyed.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Created lazily by showLoadingDialog and set back to null on dismiss or cancel, so a null
     * field means no loading dialog is up.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built once in onCreate through the overridable factory; it is registered on the bus in
     * onStart and unregistered in onStop, so it only gets events while the activity is started.
     */
    private PushMessageHandler pushMessageHandler;

    /**
     * Starts a request and hands back its Subscription, so the activity can cancel it.
     */
    public interface SubscriptionSource {
        Subscription request();
    }

    /**
     * The older screens' name for a SubscriptionSource.
     */
    public interface SubscriptionRequest extends SubscriptionSource {
    }

    /**
     * Do an asynchronous request.
     * The returned {@link Subscription} is kept and unsubscribed when this activity is destroyed.
     */
    public void asyncRequest(SubscriptionSource source) {
        // request() runs at once, and its Subscription is stored for onDestroy; unlike the
        // fragment version, a null source is not checked here.
        subscriptions.add(source.request());
    }

    /**
     * Subclasses override this to supply their own handler; it is called once, from onCreate.
     */
    protected PushMessageHandler createPushMessageHandler() {
        return new PushMessageHandler(this);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference makes the next showLoadingDialog build a new dialog.
            loadingDialog = null;
        }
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
     *
     */
    public void handleError(Throwable throwable, ApiCallBack apiCallBack) {
        // The loading dialog is dismissed first, so a failed request never leaves it showing. An
        // HttpIssueException already marked handled is dropped silently; an unhandled one goes to
        // the callback if one is given, else to a toast. A RetrofitError shows the network toast,
        // and anything else is only logged.
        dismissLoadingDialog();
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
            // Any exception from Crashlytics is swallowed, so error handling itself cannot throw
            // from logging.
            try {
                Crashlytics.log(throwable.getMessage());
            } catch (Exception e) {
            }
        }
    }

    private void handleRetrofitError(RetrofitError error) {
        // Every Retrofit failure shows the same network message; only failures that are not
        // network errors are also logged.
        toast(getString(R.string.error_string_retrofit_network), Toast.LENGTH_SHORT);

        if (!error.isNetworkError()) {
            try {
                Crashlytics.log(error.getMessage());
            } catch (Exception e) {
            }
        }
    }

    /**
     * The older screens' name for dismissLoadingDialog.
     */
    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    public void hideWhiteLoadingDialog() {
        // Checks that the dialog exists and is showing; an exception from dismiss is swallowed.
        if (isWhiteLoadDialogShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Subclasses return true for the navigation screen, so killSelf does not open that screen over
     * itself.
     */
    protected boolean isNavigationActivity() {
        return false;
    }

    public boolean isWhiteLoadDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * When this activity is the task root, finishing it would leave the task empty, so the
     * navigation screen is started first.
     */
    protected void killSelf() {
        if (isTaskRoot() && !isNavigationActivity()) {
            openNavigationActivity();
        }
        finish();
    }

    /**
     * Check whether the user have logged in. If not, login first.
     */
    public <T> Observable<T> needLogin(UserController.ObservableProvider<T> observableProvider) {
        // Delegates to the shared UserController, with this activity as the context for any login
        // step.
        return userController.needLogin(this, observableProvider);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Crashlytics.log(getLocalClassName() + " onCreate");
        } catch (Exception e) {
        }
        restAdapter = AppProxy.getInstance().getApiRestAdapter();
        bus = AppProxy.getInstance().getBus();
        userController = AppProxy.getInstance().getUserController();
        // An optional "title" intent extra replaces the title; a missing or empty extra keeps the
        // default title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            try {
                setTitle(getIntent().getStringExtra("title"));
            } catch (Exception e) {
            }
        }
        pushMessageHandler = createPushMessageHandler();
        // Matched by ActivityStack.pop in onDestroy.
        ActivityStack.push(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation only exists from API 21, so older versions skip this.
            getSupportActionBar().setElevation(0f); // Remove the elevation
        }

        // Globally collect events for current page
        EventReportFacade.collectEventForPageShow(this.getClass().getSimpleName());
    }

    @Override protected void onDestroy() {
        try {
            Crashlytics.log(getLocalClassName() + " onDestroy");
        } catch (Exception e) {
        }
        // Unsubscribing stops pending requests from calling back into the destroyed activity.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        // Both dialogs are dismissed here, so none outlives the activity.
        dismissLoadingDialog();
        hideWhiteLoadingDialog();
        ActivityStack.pop(this);

        super.onDestroy();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by killSelf rather than the default, and returning true consumes the key
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            killSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when the user cancels the loading dialog; dropping the reference lets the next show
     * create a new dialog.
     */
    protected void onLoadingDialogCanceled() {
        loadingDialog = null;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's Up button behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            killSelf();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        try {
            Crashlytics.log(getLocalClassName() + " onPause");
        } catch (Exception e) {
        }
        // Ends the analytics page that TCAgent.onResume started.
        TCAgent.onPause(this);

        // Globally collect events
        EventReportFacade.collectEventForPageShowTimeInterval(this.getClass().getSimpleName());
    }

    @Override protected void onResume() {
        super.onResume();
        try {
            Crashlytics.log(getLocalClassName() + " onResume");
        } catch (Exception e) {
        }
        TCAgent.onResume(this);

        EventReportFacade.collectEventForPushOpened(this);
        // Globally collect events for current page
        EventReportFacade.markPageShowTimeInterval(this.getClass().getSimpleName());
    }

    @Override protected void onStart() {
        try {
            Crashlytics.log(getLocalClassName() + " onStart");
        } catch (Exception e) {
        }
        // Every start reports the app resumed and every stop reports it stopped, so the monitor
        // gets one pair of calls per visible activity.
        AppForegroundMonitor.getInstance().onAppResumed();
        super.onStart();
        bus.register(pushMessageHandler);
    }

    @Override protected void onStop() {
        try {
            Crashlytics.log(getLocalClassName() + " onStop");
        } catch (Exception e) {
        }
        AppForegroundMonitor.getInstance().onAppStopped();
        bus.unregister(pushMessageHandler);
        super.onStop();
    }

    protected void openNavigationActivity() {
        startActivity(new Intent(this, NavigationActivity.class));
        // finish() removes this activity, so going back from the navigation screen does not return
        // here.
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
        finish();
    }

    public void showLoadingDialog(String text, boolean cancelable) {
        // An existing dialog is reused; show is called on it again with the new text and cancel
        // flag.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(text, cancelable, new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                onLoadingDialogCanceled();
            }
        });
    }

    public void showWhiteLoadingDialog(String text, boolean cancelable) {
        // A call while the dialog is showing is ignored, text included; once it is dismissed, a
        // new ProgressDialog is built.
        if (!isWhiteLoadDialogShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(text);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    public void toast(String text, int duration) {
        // A new Toast is built on every call, using the activity context, centred horizontally and
        // shifted 300 pixels upward.
        toast = Toast.makeText(BaseActivity.this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -300);
        toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }
}
