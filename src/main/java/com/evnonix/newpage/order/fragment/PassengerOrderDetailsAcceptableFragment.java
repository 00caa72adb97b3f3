/*
 * Shows a passenger order that is still waiting for a driver. When the view is created, two things
 * start. A push count is either shown at once or counted up over time. A once-per-second countdown
 * decrements the order's timeleft and refreshes the time texts. When timeleft reaches zero, or the
 * fragment resumes with none left, the subject is asked for fresh order data. Each data change
 * also turns the toolbar's right button into a cancel action.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.newpage.order.model.PassengerOrderDetailsVO;
import com.evnonix.newpage.order.util.PushNumberEvaluator;
import com.evnonix.view.widget.vo.TTTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PassengerOrderDetailsAcceptableFragment extends BaseOrderDetailsFragment {
    @InjectView(R.id.tv_push_number)
    TTTextView mTextViewPushNumber;
    @InjectView(R.id.tv_time)
    TTTextView mTextViewTime;
    @InjectView(R.id.tv_time_hint)
    TTTextView mTextViewTimeHint;

    /**
     * Non-null only while a count-up is running; onDestroyView stops it and clears it.
     */
    private PushNumberEvaluator mPushNumberEvaluator;

    /**
     * The first tick fires at once, and the tick count is fixed from timeleft at subscription. For
     * example, timeleft 3 gives ticks at 0s, 1s and 2s, taking it to 2, 1 and 0, and the last tick
     * requests an update.
     */
    private void startDecWaitingTime() {
        PassengerOrderDetailsVO vo = (PassengerOrderDetailsVO) getOrderDetailsVO();
        vo.rebuildWaitingHint(vo.order.orderStatus.timeleft);
        bindData();

        // With no time left nothing is scheduled; onResume covers that case by requesting an
        // update.
        if (vo.order.orderStatus.timeleft > 0) {
            addSubscription(Observable.timer(0, 1, TimeUnit.SECONDS)
                    .take(vo.order.orderStatus.timeleft)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (v) -> {
                                // 更新uiValue值
                                vo.order.orderStatus.timeleft--;
                                vo.rebuildWaitingHint(vo.order.orderStatus.timeleft);

                                // 更新TextView值
                                mTextViewTime.setText(vo.ui_AcceptOrderTimeOut_short);
                                mTextViewTimeHint.setText(vo.ui_AcceptOrderTimeOut_long);

                                // Reached only on the final tick, because take limits the ticks to
                                // the starting timeleft.
                                if (vo.order.orderStatus.timeleft <= 0) {
                                    getSubject().requestUpdate();
                                }
                            },
                            (e) -> {

                            }
                    )
            );
        }
    }


    /**
     * Also stores the shown number on the VO, so the VO keeps the displayed value.
     */
    private void startIncPushNumber() {
        PassengerOrderDetailsVO vo = (PassengerOrderDetailsVO) getOrderDetailsVO();

        PushNumberEvaluator.Callback callback = (pushNumber) -> {
            vo.ui_push_number = pushNumber;
            mTextViewPushNumber.setText("" + vo.ui_push_number);
        };

        // Counts under 10 are shown directly. From 10 up, PushNumberEvaluator raises the shown
        // number toward pushNumber, with a 100-second limit and the order's status time as its
        // start.
        if (vo.order.pushNumber < 10) {
            callback.onPushNumber(vo.order.pushNumber);
        } else {
            /* 逐步增加显示的推送人数 */
            mPushNumberEvaluator = new PushNumberEvaluator();
            mPushNumberEvaluator.setCallback(callback)
                    .setLimitSeconds(100)
                    .setMaxPushNumber(vo.order.pushNumber)
                    .setStartTime(vo.order.orderStatus.time);
            mPushNumberEvaluator.start();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_passenger_acceptable;
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        // Runs on every data change so the cancel button is restored after a rebind; tapping it
        // asks the presenter for the cancel-waiting dialog.
        getBaseActivity().getToolbarWrapper()
                .setRightButtonVisible(true)
                .setRightButtonText("取消")
                .setRightButtonIcon(null)
                .setRightButtonClickListener((view) -> {
                    getPresenter().showCancelWaitingDialog();
                });
    }

    @Override
    public void onDestroyView() {
        // The evaluator is stopped before the views go away so its callback no longer writes to
        // mTextViewPushNumber.
        if (mPushNumberEvaluator != null) {
            mPushNumberEvaluator.stop();
        }
        mPushNumberEvaluator = null;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Timeleft at or below zero means the waiting period ended, possibly while paused, so
        // fresh data is requested.
        if (getOrderDetailsVO().order.orderStatus.timeleft <= 0) {
            getSubject().requestUpdate();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);

        // Push number setup runs first; the waiting countdown then calls bindData with the rebuilt
        // hint.
        startIncPushNumber();
        startDecWaitingTime();
    }
}
