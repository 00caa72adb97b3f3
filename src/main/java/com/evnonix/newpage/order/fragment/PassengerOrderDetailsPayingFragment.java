/*
 * Shows an order awaiting payment, with a pay button that opens the pay-way choice screen for the
 * order id and a countdown of the remaining payment time. onViewCreated seeds the countdown from
 * the order status and starts it. Each tick writes the remaining seconds back into the view object
 * and redraws the hint. The end of the countdown, or a resume with no time left, asks the subject
 * for fresh data. The toolbar's right button offers cancellation through the presenter.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.newpage.order.model.PassengerOrderDetailsVO;
import com.evnonix.newpage.order.view.PayCountdownView;
import com.evnonix.newpage.pay.PayWayChoiceActivity;
import com.evnonix.view.widget.vo.TTTextView;

public class PassengerOrderDetailsPayingFragment extends BaseOrderDetailsFragment {
  @InjectView(R.id.btn_pay)
  Button mButtonPay;
  @InjectView(R.id.pv_countdown)
  PayCountdownView mPayCountdownView;
  @InjectView(R.id.tv_paying_hint)
  TTTextView mTextViewPayingHint;
  private View.OnClickListener mClickListener = v -> {
    switch (v.getId()) {
      case R.id.btn_pay:
        PayWayChoiceActivity.launch(getActivity(), getOrderDetailsVO().order.id);
        break;
    }
  };
  private PayCountdownView.CountdownDoneListener mCountdownDoneListener =
      new PayCountdownView.CountdownDoneListener() {
    @Override
    public void countdownChanged(int current) {
      PassengerOrderDetailsVO vo = (PassengerOrderDetailsVO) getOrderDetailsVO();
      // Stored back so that onResume can tell whether time ran out while the fragment was hidden.
      vo.order.orderStatus.timeleft = current;
      vo.rebuildPayingHint(current);
      mTextViewPayingHint.setText(vo.ui_paying_hint);
    }

    @Override
    public void onDone() {
      getSubject().requestUpdate();
    }
  };

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_order_details_passenger_paying;
  }

  @Override
  public void notifyDataChanged() {
    super.notifyDataChanged();
    getBaseActivity()
        .getToolbarWrapper()
        .setRightButtonVisible(true)
        .setRightButtonText("取消")
        .setRightButtonIcon(null)
        .setRightButtonClickListener(v -> getPresenter().showCancelPayingDialog());
  }

  @Override
  public void onDestroyView() {
    // Stopped before the base teardown so that no later tick writes to the hint view.
    mPayCountdownView.stopCountdown();
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getOrderDetailsVO().order.orderStatus.timeleft <= 0) {
      getSubject().requestUpdate();
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    ButterKnife.inject(this, view);
    super.onViewCreated(view, savedInstanceState);
    mButtonPay.setOnClickListener(mClickListener);
    PassengerOrderDetailsVO vo = (PassengerOrderDetailsVO) getOrderDetailsVO();
    mPayCountdownView.setCountdownSecond(vo.order.orderStatus.expiration);
    // The countdown view starts at the elapsed seconds: an expiration of 900 with 600 left starts
    // it at 300.
    mPayCountdownView.setCurrentSecond(vo.order.orderStatus.expiration - vo.order.orderStatus.timeleft);
    vo.rebuildPayingHint(vo.order.orderStatus.timeleft);
    bindData();
    mPayCountdownView.setOnCountdownDoneListener(mCountdownDoneListener);
    mPayCountdownView.startCountdown();
  }
}
