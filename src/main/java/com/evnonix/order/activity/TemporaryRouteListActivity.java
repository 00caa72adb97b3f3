/*
 * Shows a list of orders for a temporary route in a TemporaryOrderListFragment, with a header that
 * sums up that route. The "come_from" extra of the current intent decides how the fragment's from
 * and to places are built: from a GPS location passed by the driver home screen, or from places
 * handed back by the route setting screen. The header stays hidden until notifyTempLayout fills it
 * from the fragment, and each rebind hides it again. Its edit link opens
 * TemporaryRouteSettingActivity, and that screen's answer re-enters through onNewIntent.
 */
package com.evnonix.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.activity.HomeActivity;
import com.evnonix.model.PlaceBean;
import com.evnonix.order.bean.GpsLocation;
import com.evnonix.order.bean.TempPlace;
import com.evnonix.order.fragment.TemporaryOrderListFragment;

public class TemporaryRouteListActivity extends TTBaseActivity implements View.OnClickListener {

	/**
	 * Replaced on every bindFragment call; notifyTempLayout and the edit click read places and the
	 * count from whichever instance is current.
	 */
	private TemporaryOrderListFragment fragment;

	private TextView fromTv;
	
	private TextView toTv;
	
	private TextView numTv;
	
	private TextView editTv;
	
	private LinearLayout tempLayout;
	
	/**
	 * Set only when a driver_home start carries gps_location; it becomes the departure's
	 * gpsLocation.
	 */
	private GpsLocation currentLocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temporary_route_list);
		buildTitle(1, R.id.temporary_route_include, "附近接单", null);
		initViews();
		bindFragment();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// bindFragment reads getIntent(), so without this the old extras would rebuild the
		// previous route.
		setIntent(intent);
		// Hides the previous route's header until notifyTempLayout is called for the new fragment.
		tempLayout.setVisibility(View.GONE);
		bindFragment();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The setting screen answers with the edited places under "from" and "to"; the list
		// reloads for them as it does for a "temp_setting" start.
		if (resultCode == RESULT_OK) {
			onNewIntent(new Intent(data).putExtra("come_from", "temp_setting")
					.putExtra("fromBean", data.getSerializableExtra("from")).putExtra("toBean", data.getSerializableExtra("to")));
		}
	}

	private void initViews() {
		fromTv = (TextView) get(this, R.id.temporary_from_position);
		toTv = (TextView) get(this, R.id.temporary_to_position);
		numTv = (TextView) get(this, R.id.temporary_num);
		editTv = (TextView) get(this, R.id.temporary_edit);
		tempLayout = (LinearLayout) get(this, R.id.temporary_top_layout);
		tempLayout.setVisibility(View.GONE);
	}

	private void bindFragment() {
		Intent intent = getIntent();
		String comeFrom = intent.getStringExtra("come_from");
		switch (comeFrom) {
		case "driver_home":
			// With a fix, the departure is FLAG_GPS and holds it, with an empty PlaceBean; the
			// destination is FLAG_NULL with a 0.0/0.0 GpsLocation.
			if (intent.hasExtra("gps_location")) {
				currentLocation = (GpsLocation) intent.getSerializableExtra("gps_location");
				TempPlace fromBean = new TempPlace();
				fromBean.flag = TempPlace.FLAG_GPS;
				fromBean.gpsLocation = currentLocation;
				fromBean.placeBean = new PlaceBean();
				TempPlace toBean = new TempPlace();
				toBean.flag = TempPlace.FLAG_NULL;
				toBean.gpsLocation = new GpsLocation();
				toBean.placeBean = new PlaceBean();
				fragment = TemporaryOrderListFragment.newInstance(fromBean, toBean);
			} else {
				// Without a fix both ends are FLAG_NULL, but each still gets non-null GpsLocation
				// and PlaceBean objects, so notifyTempLayout can read placeBean.name.
				TempPlace fromBean = new TempPlace();
				fromBean.flag = TempPlace.FLAG_NULL;
				fromBean.gpsLocation = new GpsLocation();
				fromBean.placeBean = new PlaceBean();
				TempPlace toBean = new TempPlace();
				toBean.flag = TempPlace.FLAG_NULL;
				toBean.gpsLocation = new GpsLocation();
				toBean.placeBean = new PlaceBean();
				fragment = TemporaryOrderListFragment.newInstance(fromBean, toBean);
			}
			break;
		case "temp_setting":
			fragment = TemporaryOrderListFragment.newInstance((TempPlace) getIntent().getSerializableExtra("fromBean"), (TempPlace) getIntent().getSerializableExtra("toBean"));
			break;
		default:
			break;
		}
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
		beginTransaction.replace(R.id.temporary_container, fragment);
		// Commits even after the activity state has been saved, which can be the case when this
		// runs from onActivityResult; the replacement is then not kept on restore.
		beginTransaction.commitAllowingStateLoss();
	}

	/**
	 * Each end with FLAG_GPS shows a fixed current-location label, any other end its
	 * placeBean.name. The edit listener is attached here, so the edit link does nothing before the
	 * header is first filled.
	 */
	public void notifyTempLayout() {
		tempLayout.setVisibility(View.VISIBLE);
		TempPlace fromBean = fragment.getFrom();
		TempPlace toBean = fragment.getTo();
		if (fromBean.flag == TempPlace.FLAG_GPS) {
			fromTv.setText("当前位置");
		} else {
			fromTv.setText(fromBean.placeBean.name);
		}
		if (toBean.flag == TempPlace.FLAG_GPS) {
			toTv.setText("当前位置");
		} else {
			toTv.setText(toBean.placeBean.name);
		}
		// A getNum() of 3 gives "（3人顺路）".
		numTv.setText("（" + fragment.getNum() + "人顺路）");
		editTv.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and sends the user home instead of only finishing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};
	
	@Override
	protected void callLeftBackClick() {
		super.callLeftBackClick();
		goBack();
	}

	private void goBack() {
		Intent intent = new Intent(TemporaryRouteListActivity.this, HomeActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity forward and finishes the
		// activities above it, instead of stacking a new home screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		TemporaryRouteListActivity.this.finish();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.temporary_edit:
			// If the fragment or either place is missing, the screen closes instead of opening the
			// editor.
			if (null != fragment && null != fragment.getFrom() && null != fragment.getTo()) {
				Intent intent = new Intent(this, TemporaryRouteSettingActivity.class);
				intent.putExtra("from", fragment.getFrom());
				intent.putExtra("to", fragment.getTo());
				// onActivityResult ignores this request code and checks only RESULT_OK.
				startActivityForResult(intent, 0);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
}
