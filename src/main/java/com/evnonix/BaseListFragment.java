/*
 * ListFragment base with the same setup as BaseFragment: onCreate takes UserController,
 * RestAdapter and the bus from AppContainer, subscriptions from asyncRequest are cancelled in
 * onDestroy, and one loading dialog and one application-context toast are reused. It has no error
 * routing and no second loading dialog.
 */
package com.evnonix;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.deprecated.BaseFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.squareup.otto.Bus;
import com.evnonix.app.AppContainer;
import com.evnonix.page.user.UserController;
import com.evnonix.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import rx.Observable;
import rx.Subscription;

public class BaseListFragment extends ListFragment {

  protected RestAdapter restAdapter;
  protected Bus bus;
  public UserController userController;

  private LoadingDialog loadingDialog;

  private List<Subscription> subscriptions = new ArrayList<Subscription>();
  private Toast toast;
  private View toastView;

  /**
   * request() runs at once and its result is stored without null checks.
   */
  public void asyncRequest(BaseActivity.SubscriptionRequest subscriptionRequest) {
    subscriptions.add(subscriptionRequest.request());
  }

  /**
   * The reference is kept after dismiss, so the next showLoadingDialog shows the same
   * LoadingDialog again.
   */
  public void hideLoadingDialog() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  public <T> Observable<T> needLogin(UserController.ObservableProvider<T> provider) {
    return userController.needLogin(getActivity(), provider);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    userController = AppContainer.getInstance().getUserController();
    restAdapter = AppContainer.getInstance().getRestAdapter();
    bus = AppContainer.getInstance().getBus();
  }

  @Override
  public void onDestroy() {
    for (Subscription subscription : subscriptions) {
      subscription.unsubscribe();
    }

    super.onDestroy();
  }

  /**
   * Does nothing here; subclasses override it to react when the user cancels the loading dialog.
   */
  protected void onLoadingDialogCanceled() {
  }

  /**
   * The dialog is created once from the host activity and reused; each call shows it with the new
   * message and cancel flag.
   */
  public void showLoadingDialog(String message, boolean cancelable) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(getActivity());
    }
    loadingDialog.show(message, cancelable, new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        onLoadingDialogCanceled();
      }
    });
  }

  /**
   * Uses the application context and builds the toast only once, so repeated calls replace the
   * text of the same toast.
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
