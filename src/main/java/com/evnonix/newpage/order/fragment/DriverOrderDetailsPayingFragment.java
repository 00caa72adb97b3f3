/*
 * Shows a driver order awaiting payment with a running countdown. The countdown view is started
 * from the order's expiration and time left. Each tick writes the new timeleft back into the order
 * and rebuilds the timeout hint text. When the countdown finishes, or the fragment resumes with no
 * time left, the subject is asked for fresh order data.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.newpage.order.model.DriverOrderDetailsVO;
import com.evnonix.newpage.order.view.PayCountdownView;
import com.evnonix.view.widget.vo.TTTextView;

public class DriverOrderDetailsPayingFragment extends BaseOrderDetailsFragment {
    @InjectView(R.id.pv_countdown)
    PayCountdownView mPayCountdownView;
    @InjectView(R.id.tv_timeout_hint)
    TTTextView mTextViewTimeoutHint;

    /**
     * Keeps the order's timeleft in step with the view, so onResume sees the current value.
     */
    private PayCountdownView.CountdownDoneListener mCountdownDoneListener = new PayCountdownView.CountdownDoneListener() {
        @Override
        public void countdownChanged(int timeleft) {
            DriverOrderDetailsVO vo = (DriverOrderDetailsVO) getOrderDetailsVO();
            vo.order.orderStatus.timeleft = timeleft;
            vo.rebuildPayingHint(timeleft);
            mTextViewTimeoutHint.setText(vo.ui_paying_timeout_hint);
        }

        @Override
        public void onDone() {
            // Time is up, so fresh order state is requested instead of leaving a finished
            // countdown on screen.
            getSubject().requestUpdate();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_driver_paying;
    }

    @Override
    public void onDestroyView() {
        // The countdown is stopped before the base teardown so no tick updates a released view.
        mPayCountdownView.stopCountdown();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Zero or negative time left means the payment window has passed, so the order state is
        // refreshed.
        if (getOrderDetailsVO().order.orderStatus.timeleft <= 0) {
            getSubject().requestUpdate();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);

        DriverOrderDetailsVO vo = (DriverOrderDetailsVO) getOrderDetailsVO();

        // 生成timeleft并显示
        mPayCountdownView.setCountdownSecond(
                vo.order.orderStatus.expiration
        );
        // Elapsed seconds are expiration minus timeleft; for example expiration 900 and timeleft
        // 300 start the view at 600 of 900.
        mPayCountdownView.setCurrentSecond(
                vo.order.orderStatus.expiration - vo.order.orderStatus.timeleft
        );

        // The hint is built before bindData so the first render already shows it.
        vo.rebuildPayingHint(vo.order.orderStatus.timeleft);

        bindData();

        // 设置回调并启动
        mPayCountdownView.setOnCountdownDoneListener(mCountdownDoneListener);
        mPayCountdownView.startCountdown();
    }
}
