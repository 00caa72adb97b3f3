/*
 * A compound view that inflates view_brokage into itself and shows either a text value or a
 * spinning progress indicator. Each constructor calls initViews, which starts in text mode and
 * attaches the rotate360 animation, with a linear interpolator, to the progress bar. startLoading
 * hides the text, shows the progress bar and its container, and starts the rotation. stopLoading
 * reverses this, and setText always ends in text mode by calling it.
 */
package com.evnonix.takecash.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

    @TargetApi(11)
    public BrokageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public BrokageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BrokageView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brokage, this);
        brokageTv = (TextView) findViewById(R.id.brokage_tv);
        brokageProgress = (ProgressBar) findViewById(R.id.brokage_progress);
        brokageLinear = (LinearLayout) findViewById(R.id.brokage_linear);

        brokageLinear.setVisibility(GONE);
        brokageProgress.setVisibility(GONE);
        brokageTv.setVisibility(VISIBLE);

        rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate360);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spin at a constant speed instead of slowing at the ends.
        rotateAnim.setInterpolator(lin);
        brokageProgress.setAnimation(rotateAnim);
    }

    public void setText(String income) {
        brokageTv.setText(income);
        stopLoading();
    }

    /**
     * synchronized serializes calls on this instance; views must still be changed only on the UI
     * thread.
     */
    public synchronized void startLoading() {
        brokageTv.setVisibility(GONE);
        brokageProgress.setVisibility(VISIBLE);
        brokageLinear.setVisibility(VISIBLE);
        rotateAnim.start();
    }

    public synchronized void stopLoading() {
        rotateAnim.cancel();
        brokageTv.setVisibility(VISIBLE);
        brokageProgress.setVisibility(GONE);
        brokageLinear.setVisibility(GONE);
    }
}
