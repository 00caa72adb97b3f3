/*
 * A payment countdown that shows the remaining time as a number plus a unit and moves a
 * PayClockView dial in step. startCountdown posts a Runnable on a Handler every 1000 ms; each tick
 * advances the elapsed second, notifies the listener, and refreshes the text and dial, until
 * elapsed reaches the total. Then it stops and calls onDone. The total defaults to 600 seconds at
 * construction, and setCountdownSecond resets elapsed time to zero.
 */
package com.evnonix.newpage.order.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnonix.R;

public class PayCountdownView extends FrameLayout {

    public interface CountdownDoneListener {
        void countdownChanged(int remainSecond);
        void onDone();
    }

    private PayClockView mViewCircle;
    private TextView mTextViewCountdown;
    private TextView mTextViewUnit;

    private int mCountdownSecond = 0;
    private int mCurrentSecond = 0;
    /**
     * Degrees the dial moves per elapsed second: with a 600-second total it is 0.6, so after 150
     * seconds the angle is 90.
     */
    private float mPerSecondAngle = 0f;
    /**
     * Starts true, so nothing ticks until startCountdown; set back to true by stopCountdown and
     * when the countdown ends.
     */
    private boolean mStop = true;

    private CountdownDoneListener mCountdownDoneListener;

    public PayCountdownView(Context context) {
        this(context, null);
    }

    public PayCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayCountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_order_details_pay_countdown, this);
        mViewCircle = (PayClockView) findViewById(R.id.cv_circle);
        mTextViewCountdown = (TextView) findViewById(R.id.tv_countdown);
        mTextViewUnit = (TextView) findViewById(R.id.tv_unit);

        setCountdownSecond(600);
    }

    private void setCountdownText() {
        int remain = getRemainSecond();
        // Remaining times under 60 are shown as plain seconds, and exactly 60 goes to the minutes
        // branch as (60 + 59) / 60 = 1.
        if (remain < 60) {
            mTextViewCountdown.setText(String.valueOf(remain));
            mTextViewUnit.setText("秒");
        } else {
            // Rounds up to whole minutes: 61 to 119 seconds show 2, and 600 shows
            // 10.
            mTextViewCountdown.setText((remain + 59) / 60 + "");
            mTextViewUnit.setText("分钟");
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick that runs after stopping, so a stopped countdown neither
            // advances nor reposts.
            if (mStop) {
                return;
            }
            ++mCurrentSecond;
            if (mCountdownDoneListener != null) {
                // The listener gets the new remaining count before the text and dial are updated.
                mCountdownDoneListener.countdownChanged(getRemainSecond());
            }
            setCountdownText();
            setPayClockValue();
            // Reposts only while elapsed time is below the total; on the last tick mStop is set
            // before onDone, so isStop already reports true inside the callback.
            if (mCurrentSecond < mCountdownSecond) {
                mHandler.postDelayed(this, 1000);
            } else {
                mStop = true;
                if (mCountdownDoneListener != null) {
                    mCountdownDoneListener.onDone();
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so ticks and
     * listener calls run on that thread.
     */
    private Handler mHandler = new Handler();

    private void setPayClockValue() {
        float angle = mCurrentSecond * mPerSecondAngle;
        mViewCircle.setAngle(angle);
        // setAngle does not redraw the dial, so the invalidate is needed for the change to show.
        mViewCircle.invalidate();
    }

    public int getCountdownSecond() {
        return mCountdownSecond;
    }

    public int getCurrentSecond() {
        return mCurrentSecond;
    }

    public int getRemainSecond() {
        int remain = mCountdownSecond - mCurrentSecond;
        // Clamped at zero, so elapsed time past the total, for example 610 of 600, still reports
        // 0.
        return remain <= 0 ? 0 : remain;
    }

    public boolean isStop() {
        return mStop;
    }


    public void setCountdownSecond(int countdownSecond) {
        // Stops first so a pending tick does not run with the new total.
        stopCountdown();
        mCountdownSecond = countdownSecond;
        mCurrentSecond = 0;
        // Computed from the new total, so the dial's scale changes with it.
        mPerSecondAngle = 360f / mCountdownSecond;
        setCountdownText();
    }

    /**
     * Negative values clamp to 0, but values above the total are kept. It neither starts nor stops
     * ticking; a running countdown continues from the new value.
     */
    public void setCurrentSecond(int currentSecond) {
        mCurrentSecond = currentSecond;
        if (mCurrentSecond < 0) {
            mCurrentSecond = 0;
        }
        setCountdownText();
        setPayClockValue();
    }

    public void setOnCountdownDoneListener(CountdownDoneListener countdownDoneListener) {
        this.mCountdownDoneListener = countdownDoneListener;
    }

    /**
     * Does not reset elapsed time, so after stopCountdown it resumes where it left off. The first
     * tick comes one second after this call.
     */
    public void startCountdown() {
        mStop = false;
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * The posted tick is removed so it does not run.
     */
    public void stopCountdown() {
        mStop = true;
        mHandler.removeCallbacks(mRunnable);
    }
}
