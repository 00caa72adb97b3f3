/*
 * Shows a fixed notice and icon telling a user who is not a driver that driver settings are
 * unavailable. initViews must run before combineData, which writes to the views it looks up.
 */
package com.evnonix.usercenter.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;

/**
 * 非车主进入车主设置时的提示页
 */
public class DriverlessActivity extends TTBaseActivity {

	private TextView msgTv;
	private ImageView iconImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_less);
		buildTitle(1, R.id.driver_less_include, "车主设置", null);
		initViews();
		combineData();
	}

	private void initViews() {
		iconImg = (ImageView) get(this, R.id.driver_less_icon);
		msgTv = (TextView) get(this, R.id.driver_less_message);
	}

	private void combineData() {
		msgTv.setText("您还不是车主  无法进行设置");
		iconImg.setImageResource(R.drawable.driver_less_icon);
	}

}
