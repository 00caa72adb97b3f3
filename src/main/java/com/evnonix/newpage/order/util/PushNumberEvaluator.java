/*
 * Drives a number that rises from 0 to a maximum over a time limit, easing in and out, and reports
 * sampled values to a callback at random intervals. The setters only store values that start
 * reads, so they must be called first. start builds a ValueAnimator, seeks it to the time already
 * elapsed since the start time, and launches a background task. The task reads the animator's
 * current value and delivers it through onProgressUpdate. stop cancels both.
 */
package com.evnonix.newpage.order.util;

import android.animation.ValueAnimator;
import android.os.AsyncTask;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evnonix.utils.TimeUtils;

import java.util.Random;

public class PushNumberEvaluator {
    public interface Callback {
        void onPushNumber(int number);
    }

    private int mMaxPushNumber;
    private Callback mCallback;
    private ValueAnimator mAnimator;
    private PushNumberTask mPushNumberTask;
    private int mLimitSeconds;
    private long mStartTime;

    private long getCurrentPlayTime() {
        // Whole seconds elapsed, clamped to the limit; e.g. a difference of 90 500 gives 90, which
        // becomes 60 with a limit of 60, so the animator is seeked to its end.
        long seconds = (TimeUtils.now() - mStartTime) / 1000l;
        if (seconds > mLimitSeconds) {
            seconds = mLimitSeconds;
        }
        return seconds;
    }

    private void unsubscribe() {
        if (mPushNumberTask != null && !mPushNumberTask.isCancelled()) {
            mPushNumberTask.cancel(true);
        }
    }

    public PushNumberEvaluator setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public PushNumberEvaluator setLimitSeconds(int limitSeconds) {
        mLimitSeconds = limitSeconds;
        return this;
    }

    public PushNumberEvaluator setMaxPushNumber(int max) {
        mMaxPushNumber = max;
        return this;
    }

    public PushNumberEvaluator setStartTime(long time) {
        mStartTime = time;
        return this;
    }

    public void start() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(0, mMaxPushNumber);
        mAnimator.setDuration(mLimitSeconds * 1000);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.start();

        // Seeking after start resumes the count where the elapsed time puts it instead of from 0;
        // sub-second progress is lost because seconds are multiplied back.
        mAnimator.setCurrentPlayTime(getCurrentPlayTime() * 1000);
        // The old task is cancelled before the new one starts, so its loop ends at its next
        // isCancelled check.
        unsubscribe();
        mPushNumberTask = new PushNumberTask();
        mPushNumberTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void stop() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        unsubscribe();
    }

    private class PushNumberTask extends AsyncTask<Void, Integer, Void> {
        private Random mRandom;

        public PushNumberTask() {
            mRandom = new Random();
        }

        private void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // One value is published at once, so the callback gets a number before the first
            // random wait.
            int n = (int) mAnimator.getAnimatedValue();
            publishProgress(n);
            while (!isCancelled()) {
                // Waits 200 to 1699 ms, since nextInt(1500) yields 0..1499; an interrupt from
                // cancel(true) only shortens the wait.
                sleep(mRandom.nextInt(1500) + 200);
                n = (int) mAnimator.getAnimatedValue();
                publishProgress(n);
                // The task ends after publishing a value that has reached the maximum.
                if (n >= mMaxPushNumber) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread; with no callback set, values are dropped.
            if (mCallback != null) {
                mCallback.onPushNumber(values[0]);
            }
        }
    }
}
