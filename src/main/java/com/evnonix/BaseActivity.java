/*
 * Base screen class that connects each activity to app-wide objects from AppContainer in onCreate,
 * keeps the RxJava subscriptions it starts so onDestroy can cancel them, and routes errors,
 * loading dialogs and toasts through shared helpers. Every lifecycle callback writes its name to
 * the Crashlytics log, and resume and pause are also reported to TCAgent. The push handler is
 * created in onCreate, registered on the Otto bus in onStart and unregistered in onStop, so it
 * receives bus events only between those two calls. The back key and the action-bar home button
 * both go through killSelf, which opens HomeActivity first when this screen is the root of its
 * task. Fields filled in onCreate are null before it runs, so the helpers that use them must not
 * be called earlier.
 */
package com.evnonix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.tendcloud.tenddata.TCAgent;
import com.evnonix.app.AppContainer;
import com.evnonix.activity.HomeActivity;
import com.evnonix.activity.LoginActivity;
import com.evnonix.analyse.AnalyseController;
import com.evnonix.analyse.AnalyseReportor;
import com.evnonix.api.ApiException;
import com.evnonix.push.PushMessageHandler;
import com.evnonix.tool.ActivityTracker;
import com.evnonix.user.UserController;
import com.evnonix.utils.AppStateMonitor;
import com.evnonix.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscription;

public class BaseActivity extends ActionBarActivity {

  /**
   * Callback that starts an Rx request and returns its Subscription, so asyncRequest can keep it
   * for cleanup in onDestroy.
   */
  public static interface SubscriptionRequest {
    public Subscription request();
  }


  protected RestAdapter restAdapter;
  protected Bus bus;
  protected UserController userController;

  private LoadingDialog loadingDialog;
  private ProgressDialog progressDialog;
  /**
   * Holds every subscription added by asyncRequest; onDestroy unsubscribes each entry, and nothing
   * removes entries before then.
   */
  private List<Subscription> subscriptions = new ArrayList<>();
  protected AnalyseController analyseController;

  private PushMessageHandler pushMessageHandler;
  private Toast toast;
  private View toastView;

  /**
   * request() runs at once; only the returned Subscription is kept, and it is stored without a
   * null check.
   */
  public void asyncRequest(SubscriptionRequest subscriptionRequest) {
    subscriptions.add(subscriptionRequest.request());
  }

  /**
   * Subclasses override this to supply their own handler; it is called once in onCreate, and the
   * result is what onStart and onStop register and unregister.
   */
  protected PushMessageHandler createPushMessageHandler() {
    return new PushMessageHandler(this);
  }

  /**
   * Each event goes to both TCAgent and AnalyseController; the String-only overloads below pass
   * this activity as the context.
   */
  public void eventReport(Activity activity, String eventID) {
    TCAgent.onEvent(activity, eventID, null);
    analyseController.event(eventID, null);
  }

  public void eventReport(Activity activity, String eventID, Map map) {
    TCAgent.onEvent(activity, eventID, null, map);
    analyseController.event(eventID, map);
  }

  public void eventReport(String eventID) {
    eventReport(this, eventID);
  }

  public void eventReport(String eventID, Map map) {
    eventReport(this, eventID, map);
  }


  /**
   * The network-error toast is shown for every RetrofitError; only errors that are not network
   * errors are also written to the Crashlytics log, and a failure while logging is swallowed.
   */
  private void handleRetrofitError(RetrofitError retrofitError) {
    toast(this.getString(R.string.error_string_retrofit_network), Toast.LENGTH_SHORT);
    if (!retrofitError.isNetworkError()) {
      String errorMessage = retrofitError.getMessage();
      try {
        Crashlytics.log(errorMessage);
      } catch (Exception e) {
      }
    }
  }

  public void handleError(Throwable throwable) {
    handleError(throwable, null);
  }

  /**
   * The plain loading dialog is dismissed first, then the error is sorted: ApiException code 6
   * opens LoginActivity, any other ApiException goes only to the listener (with no listener
   * nothing is shown), a RetrofitError goes to handleRetrofitError, and anything else is only
   * logged.
   */
  public void handleError(Throwable throwable, ApiErrorListener apiErrorListener) {
    hideLoadingDialog();

    // Callers must pass a non-null throwable; when assertions are disabled at runtime this line
    // checks nothing, and null would reach getMessage in the last branch.
    assert throwable != null;

    if (throwable instanceof ApiException) {
      ApiException ae = (ApiException) throwable;

      // code 6 means the user has to log in
      if (ae.code == 6) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
      } else {
        if (apiErrorListener != null) {
          apiErrorListener.onApiException((ApiException) throwable);
        }
      }

    } else if (throwable instanceof RetrofitError) {
      handleRetrofitError((RetrofitError) throwable);
    } else {
      String errorMessage = throwable.getMessage();
      try {
        Crashlytics.log(errorMessage);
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

  // 白色的加载框
  public void hideWhiteLoadingDialog() {
    // Exceptions from dismiss are swallowed. The field keeps its reference, but isShowing then
    // returns false, so the next showWhiteLoadingDialog builds a new dialog.
    if (isWhiteLoadDialogShowing()) {
      try {
        progressDialog.dismiss();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Subclasses return true so killSelf finishes them without opening HomeActivity on top of
   * themselves.
   */
  protected boolean isHomeActivity() {
    return false;
  }

  public boolean isWhiteLoadDialogShowing() {
    return progressDialog != null && progressDialog.isShowing();
  }


  /**
   * Example: a screen that is the only activity in its task and is not the home screen opens
   * HomeActivity and then finishes; openHomeActivity already calls finish, so in that path finish
   * runs twice.
   */
  protected void killSelf() {
    boolean isRoot = isTaskRoot();
    if (isRoot && !isHomeActivity()) {
      openHomeActivity();
    }
    finish();
  }

  /**
   * Delegates to UserController with this activity as the context; the login check happens there.
   */
  public <T> Observable<T> needLogin(UserController.ObservableProvider<T> provider) {
    return userController.needLogin(this, provider);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getLocalClassName gives the name relative to the package, so
    // com.evnonix.activity.LoginActivity logs "activity.LoginActivity onCreate".
    String log = getLocalClassName() + " onCreate";
    try {
      Crashlytics.log(log);
    } catch (Exception e) {
    }

    // These must be set before onStart, which calls bus.register.
    restAdapter = AppContainer.getInstance().getRestAdapter();
    bus = AppContainer.getInstance().getBus();
    userController = AppContainer.getInstance().getUserController();
    analyseController = AppContainer.getInstance().getAnalyseController();
    // An optional "title" string extra replaces the title; if the extra is missing or empty, the
    // current title stays.
    if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
      try {
        setTitle(getIntent().getStringExtra("title"));
      } catch (Exception e) {
      }

    }

    pushMessageHandler = createPushMessageHandler();

    // Added here and removed in onDestroy, so the tracker lists only activities that have not yet
    // been destroyed.
    ActivityTracker.addActivity(this);
  }

  @Override
  protected void onDestroy() {

    String log = getLocalClassName() + " onDestroy";
    try {
      Crashlytics.log(log);
    } catch (Exception e) {

    }

    // Cancelling here stops results from arriving after the activity has been destroyed.
    for (Subscription subscription : subscriptions) {
      subscription.unsubscribe();
    }

    hideLoadingDialog();
    hideWhiteLoadingDialog();

    ActivityTracker.removeActivity(this);

    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and the default finish does not run; killSelf decides whether HomeActivity
    // opens first.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      killSelf();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * When the user cancels the dialog, the reference is dropped, so the next showLoadingDialog
   * builds a new one.
   */
  protected void onLoadingDialogCanceled() {
    loadingDialog = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      killSelf();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();

    String log = getLocalClassName() + " onPause";
    try {
      Crashlytics.log(log);
    } catch (Exception e) {

    }

    TCAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

    String log = getLocalClassName() + " onResume";
    try {
      Crashlytics.log(log);
    } catch (Exception e) {

    }

    TCAgent.onResume(this);

    // Runs on every resume, not only the first.
    AnalyseReportor.reportPushOpened(this);
  }

  @Override
  protected void onStart() {
    String log = getLocalClassName() + " onStart";
    try {
      Crashlytics.log(log);
    } catch (Exception e) {
    }

    // The monitor is told before super.onStart here and before super.onStop in onStop, so its
    // start and stop calls come in pairs.
    AppStateMonitor.getInstance().onActivityStarted();
    super.onStart();
    bus.register(pushMessageHandler);
  }

  @Override
  protected void onStop() {
    String log = getLocalClassName() + " onStop";
    try {
      Crashlytics.log(log);
    } catch (Exception e) {
    }

    AppStateMonitor.getInstance().onActivityStopped();
    bus.unregister(pushMessageHandler);
    super.onStop();
  }

  protected void openHomeActivity() {
    Intent intent = new Intent(this, HomeActivity.class);
    startActivity(intent);
    // Overrides the transition of the startActivity call just above it.
    overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
    finish();
  }

  /**
   * The TCAgent label is "id" followed by the push id, so pushID 42 gives "id42".
   */
  public void pushReport(long pushID, String eventID, Map map) {
    TCAgent.onEvent(this, eventID, "id" + pushID, map);
    analyseController.pushReport(pushID, eventID, map);
  }

  /**
   * An existing LoadingDialog is reused and shown again with the new message and cancel flag.
   */
  public void showLoadingDialog(String message, boolean cancelable) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
    }
    loadingDialog.show(message, cancelable, new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        onLoadingDialogCanceled();
      }
    });
  }

  /**
   * A new dialog is built only when none is showing; while one is showing, the call does nothing,
   * and its message is not updated.
   */
  public void showWhiteLoadingDialog(String message, boolean cancelable) {
    if (!isWhiteLoadDialogShowing()) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage(message);
      progressDialog.setCancelable(cancelable);
      progressDialog.show();
    }
  }

  /**
   * A new Toast is made on each call, centered horizontally with a y offset of -300 pixels; the
   * text and duration are set after creation.
   */
  public void toast(String message, int duration) {

    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -300);
    toast.setText(message);
    toast.setDuration(duration);

    toast.show();
  }

}
