/*
 * Shows a paid order waiting for the ride, with a map details view, a contact view and a
 * confirm-take button that opens the presenter's confirmation dialog. The button is enabled only
 * once the order's use time has passed. onViewCreated sets the button's state at once and, if it
 * is still disabled, polls it on the main thread. Lifecycle calls are forwarded to the map and
 * contact views, and the toolbar's right button opens a cancel hint dialog.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.newpage.order.view.OrderContactView;
import com.evnonix.newpage.order.view.OrderDetailsMapView;
import com.evnonix.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PassengerOrderDetailsWaitingGoFragment extends BaseOrderDetailsFragment {
  @InjectView(R.id.dv_details)
  OrderDetailsMapView mViewDetails;
  @InjectView(R.id.btn_action)
  Button mButtonConfirmTake;
  @InjectView(R.id.ov_contact)
  OrderContactView mContactView;
  private View.OnClickListener mClickListener = v -> {
    switch (v.getId()) {
      case R.id.btn_action:
        getPresenter().showConfirmTakeDialog();
        break;
    }
  };

  private void checkConfirmTakeEnable() {
    // Polling starts only when the first check left the button disabled, and the timer's first
    // emission comes at once, with no initial delay.
    if (!mButtonConfirmTake.isEnabled()) {
      // Re-check the button state every 10 seconds until the ride time is reached
      addSubscription(Observable.timer(0, 10, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(timelong -> {
            setConfirmTakeButtonEnable();
          }, throwable -> {
          }));
    }
  }

  private void setConfirmTakeButtonEnable() {
    // For example, a useTime of 1000 against a now of 990 keeps the button disabled with the
    // time-not-reached label; once now reaches 1000 the button is enabled.
    boolean enable = getOrderDetailsVO().order.useTime <= TimeUtils.now();
    mButtonConfirmTake.setEnabled(enable);
    mButtonConfirmTake.setText(enable ? "确认搭乘" : "确认搭乘（时间未到）");
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_order_details_passenger_waiting_go;
  }

  @Override
  public void notifyDataChanged() {
    super.notifyDataChanged();
    getBaseActivity()
        .getToolbarWrapper()
        .setRightButtonVisible(true)
        .setRightButtonText("取消")
        .setRightButtonIcon(null)
        .setRightButtonClickListener(v -> getPresenter().showCancelPaidHintDialog());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mViewDetails.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    mViewDetails.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    mViewDetails.onResume();
    mContactView.onResume();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    ButterKnife.inject(this, view);
    super.onViewCreated(view, savedInstanceState);
    mButtonConfirmTake.setOnClickListener(mClickListener);
    // Runs before polling because checkConfirmTakeEnable reads isEnabled to decide whether to
    // start.
    setConfirmTakeButtonEnable();
    checkConfirmTakeEnable();
  }
}
