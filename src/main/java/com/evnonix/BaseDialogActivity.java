/*
 * Plain Activity base for dialog-style screens: onCreate fetches the RestAdapter and
 * AnalyseController, asyncRequest collects subscriptions that onDestroy cancels, and events go to
 * both TCAgent and AnalyseController. Each resume sets two CommunityStateManager flags to true,
 * and one lazily built application-context toast is reused for all messages.
 */
package com.evnonix;

import com.evnonix.deprecated.BaseActivity;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.evnonix.app.AppContainer;
import com.evnonix.analyse.AnalyseController;
import com.evnonix.community.CommunityStateManager;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;

import rx.Subscription;

public class BaseDialogActivity extends Activity {
  public static interface SubscriptionRequest {
    public Subscription request();
  }

  AnalyseController analyseController;
  RestAdapter restAdapter;
  /**
   * Filled by asyncRequest; onDestroy unsubscribes the entries and then clears the list.
   */
  private List<Subscription> subscriptions = new ArrayList<>();
  private Toast toast;

  public void asyncRequest(SubscriptionRequest subscriptionRequest) {
    subscriptions.add(subscriptionRequest.request());
  }

  public void eventReport(String eventID) {
    TCAgent.onEvent(this, eventID);
    analyseController.event(eventID, null);
  }

  public void eventReport(String eventID, Map map) {
    TCAgent.onEvent(this, eventID, null, map);
    analyseController.event(eventID, map);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    restAdapter = AppContainer.getInstance().getRestAdapter();
    analyseController = AppContainer.getInstance().getAnalyseController();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Both flags are set to true on every resume of this activity.
    CommunityStateManager.newInstance().setDialogShowAsSubmitNews(true);
    CommunityStateManager.newInstance().setDialogShowAsCommentNews(true);
  }

  @Override
  protected void onDestroy() {
    for (Subscription subscription : subscriptions) {
      // Null entries and entries that are already unsubscribed are skipped, so a request that
      // returned null does not break cleanup.
      if (subscription != null && !subscription.isUnsubscribed()) {
        subscription.unsubscribe();
      }
    }
    subscriptions.clear();
    super.onDestroy();
  }

  public void pushReport(long pushID, String eventID, Map map) {
    // TCAgent gets a null label here, not a label built from pushID; the id goes only to
    // AnalyseController.
    TCAgent.onEvent(this, eventID, null, map);
    analyseController.pushReport(pushID, eventID, map);
  }

  public void showToast(String message) {
    toast(message, Toast.LENGTH_SHORT);
  }

  public void showToast(Throwable throwable) {
    // ErrorMessages turns the throwable into the text that is shown.
    String error = ErrorMessages.getMessage(throwable);
    toast(error, Toast.LENGTH_SHORT);
  }

  /**
   * The toast is built once from the application context; later calls change only its text and
   * duration, so a new message replaces the one on screen.
   */
  public void toast(String message, int duration) {
    if (toast == null) {
      toast = Toast.makeText(TTYCApplication.mContext, "", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -300);
    }
    toast.setText(message);
    toast.setDuration(duration);
    toast.show();
  }

}
