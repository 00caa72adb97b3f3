/*
 * Shows a position value either as an editable field or as read-only text, switching on the
 * editable flag. setText writes both children, so switching modes keeps the value, and getText
 * reads whichever child is visible. initViews starts it in editable mode.
 */
package com.evnonix.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;

public class PositionEditText extends LinearLayout {

    private TextView positionTv;
    private EditText positionEt;

    private boolean editable;

    public PositionEditText(Context context) {
        super(context);
        initViews();
    }

    public PositionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.view_position_edit, this);
        positionTv = (TextView) contentView.findViewById(R.id.position_tv);
        positionEt = (EditText) contentView.findViewById(R.id.position_et);
        setEditable(true);
    }

    private void notifyStatedChanged() {
        if (editable) {
            positionTv.setVisibility(GONE);
            positionEt.setVisibility(VISIBLE);
        } else {
            positionTv.setVisibility(VISIBLE);
            positionEt.setVisibility(GONE);
        }
    }

    /**
     * In edit mode this returns the typed text, which may differ from the read-only label if the
     * user edited after the last setText.
     */
    public String getText() {
        if (editable) {
            return positionEt.getText().toString();
        } else {
            return positionTv.getText().toString();
        }
    }

    public void setEditable(boolean enable) {
        editable = enable;
        notifyStatedChanged();
    }

    public void setText(String text) {
        positionEt.setText(text);
        positionTv.setText(text);
    }

}
