/*
 * Fragment counterpart of BaseActivity: onCreate takes UserController, RestAdapter and the bus
 * from AppContainer, asyncRequest collects subscriptions that onDestroy cancels, and errors,
 * loading dialogs and toasts share helpers. Dialogs use a context cached from the host activity,
 * while the toast uses the application context, so the toast does not depend on the fragment being
 * attached. Unlike the activity version, an ApiException without a listener is shown as a toast.
 */
package com.evnonix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.evnonix.app.AppContainer;
import com.evnonix.activity.LoginActivity;
import com.evnonix.api.ApiException;
import com.evnonix.user.UserController;
import com.evnonix.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscription;

public class BaseFragment extends Fragment {

  protected RestAdapter restAdapter;
  protected Bus bus;
  protected UserController userController;

  private LoadingDialog loadingDialog;
  private ProgressDialog progressDialog;

  private List<Subscription> subscriptions = new ArrayList<Subscription>();
  /**
   * Host activity cached in onActivityCreated; getContext fills it from getActivity if it is still
   * null, which can return null while the fragment is detached.
   */
  private Context mContext;

  private Toast toast;
  private View toastView;

  private Context getContext() {
    if (mContext == null) {
      mContext = getActivity();
    }
    return mContext;
  }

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

  /**
   * Tolerates a null list and a null request; a null request adds nothing.
   */
  public void asyncRequest(BaseActivity.SubscriptionRequest subscriptionRequest) {
    if (subscriptions == null) {
      subscriptions = new ArrayList<Subscription>();
    }
    if (subscriptionRequest != null) {
      subscriptions.add(subscriptionRequest.request());
    }
  }

  public void handleError(Throwable throwable) {
    handleError(throwable, null);
  }

  /**
   * Same routing as BaseActivity.handleError, except that an ApiException other than code 6 is
   * shown as a toast when no listener is given.
   */
  public void handleError(Throwable throwable, ApiErrorListener apiErrorListener) {
    hideLoadingDialog();

    assert throwable != null;

    if (throwable instanceof ApiException) {
      ApiException ae = (ApiException) throwable;

      // code 6 means the user has to log in
      if (ae.code == 6) {
        // getActivity is used because a fragment is not a Context.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
      } else {
        if (apiErrorListener != null) {
          apiErrorListener.onApiException((ApiException) throwable);
        } else {
          toast(throwable.getMessage(), Toast.LENGTH_SHORT);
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

  /**
   * 隐藏白色的加载框
   */
  public void hideWhiteLoadingDialog() {
    // A failed dismiss is swallowed; the reference is kept, and showWhiteLoadingDialog replaces it
    // anyway.
    if (progressDialog != null && progressDialog.isShowing()) {
      try {
        progressDialog.dismiss();
      } catch (Exception e) {
      }
    }
  }

  public <T> Observable<T> needLogin(UserController.ObservableProvider<T> provider) {
    return userController.needLogin(getActivity(), provider);
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mContext = getActivity();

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
    // Each stored subscription is cancelled, then both dialogs are closed, before super.onDestroy.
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

  public void showLoadingDialog(String message, boolean cancelable) {
    // hideLoadingDialog sets the field to null, so the check below always passes and each call
    // builds a new LoadingDialog.
    hideLoadingDialog();
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(getContext());
    }
    loadingDialog.show(message, cancelable, new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        onLoadingDialogCanceled();
      }
    });
  }

  /**
   * 显示白色的加载框
   */
  public void showWhiteLoadingDialog(String message, boolean cancelable) {
    // Each call dismisses and replaces the held dialog, so only one is ever on screen.
    hideWhiteLoadingDialog();
    progressDialog = new ProgressDialog(getContext());
    progressDialog.setMessage(message);
    progressDialog.setCancelable(cancelable);
    progressDialog.show();
  }

  /**
   * Built once from the application context; later calls reuse it and change only its text and
   * duration.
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
