/*
 * A compound view that shows either a line of text or a loading spinner in the same place. Every
 * constructor inflates the layout and starts in text mode. startLoading hides the text and shows
 * the progress container with a rotating animation; stopLoading brings the text back. setText
 * always ends loading, so a result set while the spinner runs replaces it.
 */
package com.evnonix.newpage.cash.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnonix.R;

public class BrokageView extends LinearLayout {
    private TextView brokageTv;
    private ProgressBar brokageProgress;
    private LinearLayout brokageLinear;
    private Animation rotateAnim;

    /**
     * The three-argument LinearLayout constructor first appeared in API 11.
     */
    @TargetApi(11)
    public BrokageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public BrokageView(Context context) {
        super(context);
        initViews();
    }

    public BrokageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brokage, this);

        brokageTv = (TextView) findViewById(R.id.brokage_tv);
        brokageProgress = (ProgressBar) findViewById(R.id.brokage_progress);
        brokageLinear = (LinearLayout) findViewById(R.id.brokage_linear);
        brokageLinear.setVisibility(View.GONE);
        brokageProgress.setVisibility(View.GONE);
        brokageTv.setVisibility(View.VISIBLE);
        // A linear interpolator keeps the spin at a steady speed instead of easing in and out on
        // each turn.
        rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate360);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnim.setInterpolator(lir);
        brokageProgress.setAnimation(rotateAnim);
    }

    public void setText(String text) {
        brokageTv.setText(text);
        stopLoading();
    }

    /**
     * The lock is on this view, but the method still touches views, so calls belong on the UI
     * thread.
     */
    public synchronized void startLoading() {
        brokageTv.setVisibility(View.GONE);
        brokageProgress.setVisibility(View.VISIBLE);
        brokageLinear.setVisibility(View.VISIBLE);
        rotateAnim.start();
    }

    public synchronized void stopLoading() {
        rotateAnim.cancel();
        brokageTv.setVisibility(View.VISIBLE);
        brokageProgress.setVisibility(View.GONE);
        brokageLinear.setVisibility(View.GONE);
    }

}
