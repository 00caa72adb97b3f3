/*
 * A base click listener that drops clicks arriving within 500 ms of the last accepted one and
 * passes the rest to doOnClick.
 */
package com.evnonix.newpage.fate.customview;

import android.view.View;

public abstract class CustomOnClickListener implements View.OnClickListener {
    private long currentTime;

    public abstract void doOnClick(View v);

    @Override public void onClick(View v) {
        if (isValid()) {
            doOnClick(v);
        }
    }

    /**
     * 防止点击过快
     *
     * @return boolean
     */
    private boolean isValid() {
        boolean isValid;
        // currentTime starts at 0, so the first click passes. Rejected clicks don't reset the
        // timer: accepted at t, ignored at t+300, accepted at t+600.
        if (System.currentTimeMillis() - currentTime > 500) {
            currentTime = System.currentTimeMillis();
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }
}
