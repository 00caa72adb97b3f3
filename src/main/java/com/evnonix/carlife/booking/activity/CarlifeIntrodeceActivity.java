/*
 * Shows an introduction screen without toolbar or transition animations; tapping tv_know or
 * iv_lingdang closes it.
 */
package com.evnonix.carlife.booking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;

public class CarlifeIntrodeceActivity extends BaseActivity{
	
	public static void launch(Activity activity){
		activity.startActivity(new Intent(activity,CarlifeIntrodeceActivity.class));
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupportActionBar(null);
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_carlife_introdection);
		findViewById(R.id.tv_know).setOnClickListener(v -> killSelf());
		findViewById(R.id.iv_lingdang).setOnClickListener(v -> killSelf());
	}

}
