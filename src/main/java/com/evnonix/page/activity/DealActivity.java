/*
 * Shows a screen of three agreement entries, each opening a web page with its own title and fixed
 * address. The same click handler serves all three views and tells them apart by id.
 */
package com.evnonix.page.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.welcome.WebViewActivity;

public class DealActivity extends BaseActivity implements View.OnClickListener {

	TextView settingRating;
	TextView settingTtyc;
	TextView settingInsurance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setToolbar(ToolbarStyle.RETURN_TITLE, "协议");
		this.setContentView(R.layout.activity_deal);
		initViews();
		setListener();
	}

	private void initViews() {
		settingRating = (TextView) findViewById(R.id.setting_rating);
		settingTtyc = (TextView) findViewById(R.id.setting_ttyc_protocol);
		settingInsurance = (TextView) findViewById(R.id.setting_about_insurance);
	}

	private void setListener() {
		// The activity itself is the listener, so all three taps go through onClick.
		settingRating.setOnClickListener(this);
		settingTtyc.setOnClickListener(this);
		settingInsurance.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Each case passes a page title and a static page address; clicks from any other id do
		// nothing.
		switch (v.getId()) {
			case R.id.setting_rating:
				WebViewActivity.launch(this, "用户服务协议", "http://act.ridehub.example/static/html/service.html");
				break;
			case R.id.setting_ttyc_protocol:
				WebViewActivity.launch(this, "易行搭乘协议", "http://act.ridehub.example/static/html/deal.html");
				break;
			case R.id.setting_about_insurance:
				WebViewActivity.launch(this, "关于保险", "http://act.ridehub.example/static/html/insurance.html");
				break;

		}
	}
}
