/*
 * Shows one position value either as an editable EditText or as a read-only TextView, and
 * setEditable switches between them. setText writes the value into both views so either mode shows
 * it, while getText reads only the view currently shown. Text typed while editable is therefore
 * not returned after switching to read-only unless setText copies it across.
 */
package com.evnonix.page.usercenter.view;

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
		View rootView = View.inflate(getContext(), R.layout.view_position_edit, this);
		positionTv = (TextView) rootView.findViewById(R.id.position_tv);
		positionEt = (EditText) rootView.findViewById(R.id.position_et);
		// Starts in editable mode, with the EditText visible and the TextView hidden.
		setEditable(true);
	}

	private void notifyStatedChanged() {
		if (editable) {
			positionTv.setVisibility(View.GONE);
			positionEt.setVisibility(View.VISIBLE);
		} else {
			positionTv.setVisibility(View.VISIBLE);
			positionEt.setVisibility(View.GONE);
		}
	}

	public String getText() {
		if (editable) {
			return positionEt.getText().toString();
		} else {
			return positionTv.getText().toString();
		}
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyStatedChanged();
	}

	public void setText(String position) {
		positionEt.setText(position);
		positionTv.setText(position);
	}
}
