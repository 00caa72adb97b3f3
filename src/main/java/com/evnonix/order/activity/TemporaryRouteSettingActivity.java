/*
 * Lets the user edit the two ends of a temporary route and return them to the caller. Both
 * TempPlaces come from the "from" and "to" extras and have their names shown. Either end can be
 * replaced through PositionSelActivity, which writes the picked place into the held TempPlace as
 * FLAG_ADDRESS. The two ends can also be swapped. Search checks that neither end is FLAG_NULL,
 * then returns both under "from" and "to" with RESULT_OK. All clicks go through one shared
 * listener keyed by view id.
 */
package com.evnonix.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.model.Location;
import com.evnonix.model.PlaceBean;
import com.evnonix.order.bean.TempPlace;
import com.evnonix.utils.ToastUtils;

public class TemporaryRouteSettingActivity extends TTBaseActivity {

	/**
	 * The two request codes tell onActivityResult which end a picker result belongs to.
	 */
	public static final int REQUEST_CODE_ROUTE_DEPARTURE = 8810;
	
	public static final int REQUEST_CODE_ROUTE_DESTINATION = 8811;
	
	private View mSwapWrapper;
	
	private Button mSearchButton = null;
	
	private TextView mDepartureNameTextView = null;
	
	private TextView mDestinationNameTextView = null;
	
	/**
	 * Edited in place by onActivityResult and swap, and returned as is by submit.
	 */
	private TempPlace mDeparture = null;
	
	private TempPlace mDestination = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temporary_setting);
		init();

	}

	private void init() {
		this.buildTitle(1, R.id.TitleBar,
				this.getString(R.string.route_setting), null);
		mDepartureNameTextView = (TextView) get(this, R.id.DepartureTextView);
		mDestinationNameTextView = (TextView) get(this, R.id.DestinationTextView);
		mSwapWrapper = get(this, R.id.RouteSwapWrapper);
		mSearchButton = (Button) get(this, R.id.SearchButton);

		mDepartureNameTextView.setOnClickListener(mOnClickListener);
		mDestinationNameTextView.setOnClickListener(mOnClickListener);
		mSearchButton.setOnClickListener(mOnClickListener);
		mSwapWrapper.setOnClickListener(mOnClickListener);
		
		mDeparture = (TempPlace)getIntent().getSerializableExtra("from");
		mDestination = (TempPlace)getIntent().getSerializableExtra("to");
		
		// If either extra is missing, its side is skipped and its text stays as laid out.
		this.updateRouteViewValue(mDeparture, mDestination);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request only counts with RESULT_OK from the position picker; any other
		// result leaves the place unchanged. The picked place, as a PlaceBean, goes into the existing
		// TempPlace, which keeps its gpsLocation.
		if (requestCode == REQUEST_CODE_ROUTE_DEPARTURE && resultCode == RESULT_OK) {
			PlaceBean placeBean = PlaceBean.from((Location) data.getSerializableExtra("bean"));
			mDeparture.placeBean = placeBean;
			mDeparture.flag = TempPlace.FLAG_ADDRESS;
			updateDepartureViewValue(mDeparture);
		} else if (requestCode == REQUEST_CODE_ROUTE_DESTINATION && resultCode == RESULT_OK) {
			PlaceBean placeBean = PlaceBean.from((Location) data.getSerializableExtra("bean"));
			mDestination.placeBean = placeBean;
			mDestination.flag = TempPlace.FLAG_ADDRESS;
			updateDestinationViewValue(mDestination);
		}
		
	}
	
	private void setDeparture() {
		// The picker starts from the end's current placeBean, converted to a Location.
		PositionSelActivity.launchForResult(this,
				REQUEST_CODE_ROUTE_DEPARTURE, Location.from(mDeparture.placeBean));
	}

	private void setDestination() {
		PositionSelActivity.launchForResult(this,
				REQUEST_CODE_ROUTE_DESTINATION, Location.from(mDestination.placeBean));
	}

	/**
	 * Only the references change places, so flag, gpsLocation and placeBean move with each object:
	 * a GPS departure becomes a GPS destination.
	 */
	private void swap(TempPlace src, TempPlace des) {
		this.mDeparture = des;
		this.mDestination = src;
	}

	private void updateDepartureViewValue(TempPlace place) {
		// Passing null for the destination leaves its text untouched.
		updateRouteViewValue(place, null);
	}
	
	private void updateDestinationViewValue(TempPlace place) {
		updateRouteViewValue(null, place);
	}

	/**
	 * The departure is checked first, so when both are FLAG_NULL only the departure toast shows.
	 * Returns true only when neither end is FLAG_NULL.
	 */
	private boolean check(TempPlace departure, TempPlace destination) {
		boolean valid = false;
		if (departure.flag == TempPlace.FLAG_NULL) {
			ToastUtils.showCenterToast(
					TemporaryRouteSettingActivity.this,
					getString(R.string.departure_is_null));
		} else if (destination.flag == TempPlace.FLAG_NULL) {
			ToastUtils.showCenterToast(
					TemporaryRouteSettingActivity.this,
					getString(R.string.destination_is_null));
		} else {
			valid = true;
		}
		return valid;
	}
	
	/**
	 * A null argument skips that side. FLAG_GPS shows the my_location string, FLAG_ADDRESS shows
	 * placeBean.name, and any other flag clears the text.
	 */
	private void updateRouteViewValue(TempPlace departure, TempPlace destination) {

		if (departure != null) {
			if (departure.flag == TempPlace.FLAG_GPS) {
				mDepartureNameTextView.setText(R.string.my_location);
			} else if (departure.flag == TempPlace.FLAG_ADDRESS) {
				mDepartureNameTextView.setText(departure.placeBean.name);
			} else {
				mDepartureNameTextView.setText(null);
			}
		}

		if (destination != null) {
			if (destination.flag == TempPlace.FLAG_GPS) {
				mDestinationNameTextView.setText(R.string.my_location);
			} else if (destination.flag == TempPlace.FLAG_ADDRESS) {
				mDestinationNameTextView.setText(destination.placeBean.name);
			} else {
				mDestinationNameTextView.setText(null);
			}
		}
	}
	
	private void submit() {
		Intent i = new Intent();
		// These keys match what TemporaryRouteListActivity.onActivityResult reads back.
		i.putExtra("from", mDeparture);
		i.putExtra("to", mDestination);
		setResult(RESULT_OK, i);
		finish();
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.DepartureTextView:
				setDeparture();
				break;
			case R.id.DestinationTextView:
				setDestination();
				break;
			case R.id.RouteSwapWrapper:
				swap(mDeparture, mDestination);
				// Both sides are redrawn, since each now holds the other's place.
				TemporaryRouteSettingActivity.this.updateRouteViewValue(mDeparture,
						mDestination);
				break;
			case R.id.SearchButton:
				if (check(mDeparture, mDestination)) {
					submit();
				}
				break;
			default:
				break;
			}

		}
	};
	
	
}
