/*
 * Vertical, centred layout built in code: an indeterminate ProgressBar over a white TextView, with
 * 16dp padding on every side. startAnim and stopAnim only switch the bar between VISIBLE and
 * INVISIBLE; setTextVisible switches the text between VISIBLE and GONE.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Content of the loading dialog: a spinner with a line of text below it.
 */
public class ProgressDialogView extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public ProgressDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts dp to pixels; at density 2 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        // INVISIBLE rather than GONE keeps the bar's space, so the text does not move when the
        // spinner starts or stops.
        mProgressBar.setVisibility(INVISIBLE);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        addView(mTextView);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextVisible(boolean visible) {
        // GONE frees the text's space, leaving the spinner alone in the centre.
        mTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void startAnim() {
        mProgressBar.setVisibility(VISIBLE);
    }

    public void stopAnim() {
        mProgressBar.setVisibility(INVISIBLE);
    }
}
