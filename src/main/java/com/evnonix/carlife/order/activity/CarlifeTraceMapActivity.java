/*
 * Shows a Baidu map with three markers: the car owner, the shop and the car's current position. It
 * also pins a tappable info window over the shop. launch packs every input into Intent extras.
 * onCreate binds the layout, then initData reads the extras and builds the overlay manager.
 * markLocation fills the manager's shared options list and draws it, and showInfoWindow adds the
 * shop bubble. The activity forwards its pause, resume and destroy callbacks to the MapView.
 */
package com.evnonix.carlife.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.model.Location;
import com.evnonix.newpage.welcome.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class CarlifeTraceMapActivity extends BaseActivity {

	private BaiduMap mBaiduMap = null;
	/**
	 * Built by createOverlayManager; its options list is the one list that markLocation clears and
	 * addOverlay appends to.
	 */
	private OverlayManager mOverlayManager = null;

	@InjectView(R.id.mv_map)
	MapView mMapView;
	
	//方向，0：车主为起点、门店为终点；其他值则相反
	private int mDirection;
	
	/**
	 * Read from the extras in initData; markLocation dereferences all three, so launch needs
	 * non-null locations.
	 */
	private Location mCarOwnerLocation = null;
	private Location mShopLocation = null;
	private Location mCurrLocation = null;
	private String mShopUrl;
	private String mShopName;

	/**
	 * These extra keys must match the ones initData reads back; a missing direction is read as 0.
	 */
	public static void launch(Context context, String title, Location carOwnerLocation, Location shopLocation,
			Location currLocation, String shopName, String shopUrl, int direction) {
		Intent intent = new Intent(context, CarlifeTraceMapActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("carOwnerLocation", carOwnerLocation);
		intent.putExtra("shopLocation", shopLocation);
		intent.putExtra("currLocation", currLocation);
		intent.putExtra("shopName", shopName);
		intent.putExtra("shopUrl", shopUrl);
		intent.putExtra("direction", direction);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra("title");
		setToolbar(ToolbarStyle.RETURN_TITLE, TextUtils.isEmpty(title) ? getTitle() : title);

		setContentView(R.layout.activity_carlife_trace_map);
		// Binding must come before initData, which reads mMapView to get the BaiduMap.
		ButterKnife.inject(this);

		initData();

		// markLocation needs the locations and the overlay manager that initData sets, so these
		// calls must run in this order.
		markLocation();

		showInfoWindow(mShopName, mShopLocation);
	}

	private void initData() {
		mBaiduMap = mMapView.getMap();
		mOverlayManager = createOverlayManager();

		mCurrLocation = (Location) getIntent().getSerializableExtra("currLocation");
		mShopLocation = (Location) getIntent().getSerializableExtra("shopLocation");
		mCarOwnerLocation = (Location) getIntent().getSerializableExtra("carOwnerLocation");
		mShopUrl = getIntent().getStringExtra("shopUrl");
		mDirection = getIntent().getIntExtra("direction", 0);
		mShopName = getIntent().getStringExtra("shopName");
	}

	private void adjustCarDirection() {
	}

	/**
	 * Builds the bubble. The name is always shown, and the address line is hidden when
	 * location.address is empty. A tap opens mShopUrl in WebViewActivity titled with the name, and
	 * does nothing if that URL is empty.
	 */
	private View createInfoWindowView(final String name, Location location) {
		View infoView = getLayoutInflater().inflate(R.layout.view_carlife_trace_map_address, null);

		TextView tvName = (TextView) infoView.findViewById(R.id.tv_name);
		TextView tvAddress = (TextView) infoView.findViewById(R.id.tv_address);

		tvName.setVisibility(View.VISIBLE);
		tvAddress.setVisibility(TextUtils.isEmpty(location.address) ? View.GONE : View.VISIBLE);

		tvName.setText(name);
		tvAddress.setText(location.address);

		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mShopUrl)) {
					WebViewActivity.launch(CarlifeTraceMapActivity.this, name, mShopUrl);
				}
			}
		});

		return infoView;
	}

	// 显示气泡弹出框
	private void showInfoWindow(String name, Location location) {
		View infoView = createInfoWindowView(name, location);

		LatLng ll = new LatLng(location.latitude, location.longitude);
		InfoWindow mInfoWindow = new InfoWindow(infoView, ll, -70);

		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	private OverlayManager createOverlayManager() {
		// Returns the same mutable list on every call, so callers change the overlays by editing
		// that list; both click handlers return false and handle nothing.
		return new OverlayManager(mBaiduMap) {
			private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();

			@Override
			public List<OverlayOptions> getOverlayOptions() {
				return optionsList;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}

			@Override
			public boolean onPolylineClick(Polyline polyline) {
				return false;
			}
		};
	}

	private void markLocation() {
		// Clearing first keeps a repeated call from stacking duplicate markers in the list.
		mOverlayManager.getOverlayOptions().clear();

		// With mDirection 0 the car owner gets the start icon and the shop gets the end icon; any
		// other value, such as 1, swaps them.
		addOverlay(mCarOwnerLocation.latitude, mCarOwnerLocation.longitude,
				(mDirection == 0 ? R.drawable.order_endpoint_start
						: R.drawable.order_endpoint_end));
		addOverlay(mShopLocation.latitude, mShopLocation.longitude,
				(mDirection == 0 ? R.drawable.order_endpoint_end
						: R.drawable.order_endpoint_start));

		// 车的当前位置
		addOverlay(mCurrLocation.latitude, mCurrLocation.longitude, R.drawable.icon_carlife_car);

		// Markers reach the map only here; zoomToSpan then fits the view around them.
		mOverlayManager.addToMap();
		mOverlayManager.zoomToSpan();

		adjustCarDirection();
	}

	private void addOverlay(double latitude, double longitude, int icResId) {
		BitmapDescriptor mMarker = BitmapDescriptorFactory.fromResource(icResId);
		// 第二步：描述坐标点
		LatLng point = new LatLng(latitude, longitude);
		// 第三步：构建覆盖物
		MarkerOptions markerOptions = new MarkerOptions().position(point).icon(mMarker).zIndex(15);

		// Only queued in the shared list; nothing is drawn until addToMap runs.
		mOverlayManager.getOverlayOptions().add(markerOptions);
	}

	@Override
	protected void onDestroy() {
		// The MapView must be told of each lifecycle change, and here the map is destroyed before
		// the activity's own teardown.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

}
