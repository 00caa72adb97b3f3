/*
 * Shows a passenger order that is being canceled, with a map of the order and a countdown hint
 * driven by the order's timeleft field. Once the view is created, the fragment blocks touches on
 * the front layout and starts a one-second timer. Each tick decrements timeleft, rebuilds the hint
 * on the shared order object and sets the text. When timeleft reaches zero, the fragment asks the
 * subject for fresh data. The map view follows the fragment's pause, resume and view-destroy
 * calls.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.newpage.order.model.PassengerOrderDetailsVO;
import com.evnonix.newpage.order.view.OrderContactView;
import com.evnonix.newpage.order.view.OrderDetailsMapView;
import com.evnonix.view.widget.vo.TTTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PassengerOrderDetailsCancelingFragment extends BaseOrderDetailsFragment {

    @InjectView(R.id.dv_details)
    OrderDetailsMapView mViewDetails;
    @InjectView(R.id.rl_front)
    RelativeLayout mLayoutFront;

    @InjectView(R.id.tv_canceling_hint)
    TTTextView mTextViewCancelingHint;
    @InjectView(R.id.ov_contact)
    OrderContactView mContactView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_passenger_canceling;
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();

        // This runs after the base refresh, so the map's navigation info window stays hidden after
        // every data change in this state.
        mViewDetails.setShowNaviInfoWindow(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);

        mLayoutFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch on the front layout, so none reach the views
                // beneath it.
                return true;
            }
        });

        // The countdown starts only after binding and base setup, because it writes to
        // mTextViewCancelingHint.
        startDecCancelingTime();
    }

    private void startDecCancelingTime() {
        // The cast requires the base fragment to hold a PassengerOrderDetailsVO. The timer
        // callbacks below read and write this same object.
        final PassengerOrderDetailsVO orderDetailsVO = (PassengerOrderDetailsVO) getOrderDetailsVO();

        // The hint is built and bound once up front, so it shows even when timeleft is already
        // zero and no timer starts.
        orderDetailsVO.rebuildCancelingHint(orderDetailsVO.order.orderStatus.timeleft);
        bindData();

        if (orderDetailsVO.order.orderStatus.timeleft > 0) {
            // The timer emits at once, then every second, and observeOn delivers each tick on the
            // main thread. With timeleft 3, ticks at 0 s, 1 s and 2 s bring it to 2, 1 and 0, and
            // the last of these calls requestUpdate. The tick at 3 s fails takeWhile, which ends
            // the stream.
            Subscription timerSubscription = Observable.timer(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeWhile(new Func1<Long, Boolean>() {
                        @Override
                        public Boolean call(Long aLong) {
                            return orderDetailsVO.order.orderStatus.timeleft > 0;
                        }
                    })
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // The decrement changes the shared order field itself, so onResume
                            // later sees the same remaining time.
                            orderDetailsVO.order.orderStatus.timeleft--;
                            orderDetailsVO.rebuildCancelingHint(orderDetailsVO.order.orderStatus.timeleft);
                            mTextViewCancelingHint.setText(orderDetailsVO.ui_canceling_hint);

                            // Only the tick that brings timeleft to zero or below requests an
                            // update, because takeWhile stops any later tick.
                            if (orderDetailsVO.order.orderStatus.timeleft <= 0) {
                                getSubject().requestUpdate();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
            addSubscription(timerSubscription);
        }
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
        // If the fragment resumes with no time left, the countdown cannot trigger an update, so
        // one is requested here.
        if (getOrderDetailsVO().order.orderStatus.timeleft <= 0) {
            getSubject().requestUpdate();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view's destroy call is paired with the fragment's view teardown, just as onPause
        // and onResume above forward to it.
        mViewDetails.onDestroy();
    }
}
