/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. The start point is the
 * Location in the "location" extra, else the last device fix, else a fresh locate. Each point the
 * map is centered on is reverse-geocoded, and the nearby POIs fill the list. Tapping a row makes
 * it mCurrentLocation, which the OK button sends back under "bean". onCreate must run init and
 * bindListener before initLocation, because the search and map calls need mGeoCoder and mBaiduMap.
 */
package com.evnonix.newpage.position.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.model.Location;
import com.evnonix.newpage.position.util.CityMap;
import com.evnonix.utils.position.GeoLocation;
import com.evnonix.utils.position.UserLocationManager;

import java.util.ArrayList;
import java.util.List;

public class PositionSelActivity extends BaseActivity {

    /**
     * Passed to the search screen and matched in onActivityResult, so only that screen's reply
     * reloads the map.
     */
    private static final int REQUEST_SEARCH_POSITION = 100;
    /**
     * Used both for the first zoom and for every recentre, so each move also resets the zoom.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 16;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;


    @InjectView(R.id.btn_return)
    ImageView mButtonReturn;

    @InjectView(R.id.tv_search)
    TextView mTextViewSearch;

    @InjectView(R.id.btn_ok)
    TextView mButtonOK;

    @InjectView(R.id.mv_location)
    MapView mMapViewLocation;

    @InjectView(R.id.lv_poi_result)
    ListView mListViewPoiResult;

    @InjectView(R.id.pb_geo_search)
    ProgressBar mProgressBarGeoSearch;

    @InjectView(R.id.tv_empty)
    TextView mTextViewEmpty;

    @InjectView(R.id.iv_location)
    ImageView mImageViewLocation;


    private BaiduMap mBaiduMap = null;
    private BaseListAdapter<Location> mPoiInfoAdapter = null;
    private GeoCoder mGeoCoder = null;
    /**
     * The selected row. It is compared by identity when rows are drawn, is reset on each new
     * result list and is then set to that list's first row.
     */
    private Location mCurrentLocation = null;
    private Drawable mSelectedDrawable = null;
    private Location mInitLocation = null;
    /**
     * Set only when initLocation got a usable start location. The next non-empty result list
     * consumes it to put mInitLocation once as row 0. An empty result leaves it set.
     */
    private boolean mShowInitLocation = false;
    //地图拖动结束后搜索地图中心附近的地点
    private BaiduMap.OnMapTouchListener mMapTouchListener = event -> {
        // Any touch that ends, a plain tap included, searches around the map's current centre
        // target.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            beginSearchNearByBuilding(mBaiduMap.getMapStatus().target);
        }
    };
    private OnGetGeoCoderResultListener mGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Hidden first, so the spinner stops whether the search worked or not.
            mProgressBarGeoSearch.setVisibility(View.GONE);
            // On a failed search the list keeps its old rows and only a toast is shown.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                // The empty view is attached only after the first successful search, so the empty
                // text does not show while the first search is still running.
                mListViewPoiResult.setEmptyView(mTextViewEmpty);
                List<Location> addressList = new ArrayList<>();
                if (result.getPoiList() != null) {
                    List<PoiInfo> poiInfoList = result.getPoiList();
                    String business = parseBusinessCircle(result.getBusinessCircle());

                    String cityId = "";
                    String cityName = "";
                    String districtName = "";
                    // With no address detail, every row gets empty city, city id and district.
                    if (result.getAddressDetail() != null) {
                        cityName = result.getAddressDetail().city;
                        cityId = CityMap.getCityId(cityName);
                        districtName = result.getAddressDetail().district;
                    }
                    // Each POI becomes a Location that shares the city, district and business
                    // circle found once above.
                    for (PoiInfo info : poiInfoList) {
                        Location location = new Location();
                        location.cityId = cityId;
                        location.cityName = cityName;
                        location.latitude = info.location.latitude;
                        location.longitude = info.location.longitude;
                        location.name = info.name;
                        location.address = info.address;
                        location.district = districtName;
                        location.business = business;
                        addressList.add(location);
                    }
                }
                // Called even when the list is empty, so old rows never outlive a new search.
                bindListView(addressList);

            } else {
                showToast("获取地址信息失败");
            }
        }
    };

    /**
     * Clears the rows and the selection, then fills and selects. For example, a start location
     * plus 3 POIs gives 4 rows, and row 0, the start location, is selected. An empty list returns
     * early, leaving no rows and nothing selected.
     */
    private void bindListView(List<Location> addressList) {
        mPoiInfoAdapter.clearItems();
        mCurrentLocation = null;
        if (addressList == null || addressList.size() == 0) {
            return;
        }
        if (mShowInitLocation) {
            mShowInitLocation = false;
            mPoiInfoAdapter.addItem(mInitLocation);
        }
        mPoiInfoAdapter.addItems(addressList);
        mCurrentLocation = (Location) mPoiInfoAdapter.getItem(0);
        mPoiInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Both callbacks unregister this listener first, so each startLocate call gets at most one
     * answer.
     */
    private UserLocationManager.LocationListener mLocationListener = new UserLocationManager.LocationListener() {
        @Override
        public void onFailed() {
            removeLocationListener();
            hideLoadingDialog();
            showToast("网络不给力哦");
        }

        @Override
        public void onLocation(GeoLocation location) {
            removeLocationListener();
            hideLoadingDialog();
            handleLocation(location);
        }
    };

    private BaseListAdapter.OnBindViewListener<Location> mPoiInfoBindViewListener =
            (position, view, data) -> {
                String addressName = data.name;
                // Compared by identity, so only the start-location object itself gets the label
                // prefix, not a POI with the same name.
                if (data == mInitLocation) {
                    addressName = "所选位置:" + mInitLocation.name;
                }
                mPoiInfoAdapter.setViewText(view, R.id.tv_address_name, addressName);
                mPoiInfoAdapter.setViewText(view, R.id.tv_address_spec, data.address);
                // Rows other than the selected one get a null drawable, which clears a check mark
                // left by a reused view.
                Drawable drawable = null;
                if (mCurrentLocation == data) {
                    drawable = mSelectedDrawable;
                }
                mPoiInfoAdapter.setViewImageDrawable(view, R.id.iv_selected, drawable);
            };
    private AdapterView.OnItemClickListener mListViewItemClickListener =
            (parent, view, position, id) -> {
                // Redrawing all rows moves the check mark to the tapped row, then the map
                // recentres on it.
                mCurrentLocation = (Location) mPoiInfoAdapter.getItem(position);
                mPoiInfoAdapter.notifyDataSetChanged();
                animateMapStatus(new LatLng(mCurrentLocation.latitude, mCurrentLocation.longitude));
            };

    private View.OnClickListener mOnClickListener = (v) -> {
        switch (v.getId()) {
            case R.id.btn_return:
                killSelf();
                break;
            case R.id.tv_search:
                // The chosen place comes back through onActivityResult.
                PositionSearchActivity.launchForResult(this, REQUEST_SEARCH_POSITION);
                break;
            case R.id.btn_ok:
                requestResult();
                break;
            case R.id.iv_location:
                startLocate();
                break;
            default:
                break;
        }
    };

    private void requestResult() {
        // Refuses to finish while Location.isNull rejects the selection, for example before any
        // search has returned rows.
        if (Location.isNull(mCurrentLocation)) {
            showToast("请选择地址！");
        } else {
            gatherResult(mCurrentLocation);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_main);
        // Must follow setContentView, because the views are looked up in the layout just set.
        ButterKnife.inject(this);
        setSupportActionBar(mToolbar);
        init();
        bindListener();
        // On re-creation from saved state the start point is not loaded again, so no locate or
        // search starts by itself.
        if (savedInstanceState == null) {
            initLocation(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads the start point from its own "location" extra.
        initLocation(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the shared UserLocationManager, so a pending fix cannot call back into
        // a destroyed activity.
        removeLocationListener();
        mGeoCoder.destroy();
        mMapViewLocation.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView's lifecycle calls are forwarded so it follows the activity.
        mMapViewLocation.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapViewLocation.onPause();
    }

    private void init() {
        mSelectedDrawable = getResources().getDrawable(R.drawable.position_selected);
        mBaiduMap = mMapViewLocation.getMap();
        mMapViewLocation.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
        // Sets the zoom before any location is known, so the first recentre already shows the
        // default scale.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(DEFAULT_ZOOM_LEVEL));
        mGeoCoder = GeoCoder.newInstance();

        // The adapter starts empty and is filled only by bindListView.
        mPoiInfoAdapter = new BaseListAdapter<>(this, R.layout.listitem_position_address,
                new ArrayList<>(), mPoiInfoBindViewListener);
        mListViewPoiResult.setAdapter(mPoiInfoAdapter);
    }

    /**
     * Reads the start point from the given intent. The same path handles both the launch intent
     * and the search screen's reply.
     */
    private void initLocation(Intent intent) {
        mInitLocation = (Location) intent.getSerializableExtra("location");
        if (!Location.isNull(mInitLocation)) {
            LatLng ll = new LatLng(mInitLocation.latitude, mInitLocation.longitude);
            animateMapStatus(ll);
            mShowInitLocation = true;
            // Arms the flag before the search, so the result callback finds it set.
            beginSearchNearByBuilding(ll);
        } else {
            // A cached fix avoids a fresh locate and its loading dialog.
            GeoLocation geoLocation = UserLocationManager.getInstance().getLastLocation();
            if (!GeoLocation.isNull(geoLocation)) {
                handleLocation(geoLocation);
            } else {
                startLocate();
            }
        }
    }

    /**
     * Each call registers the listener again. The listener removes itself on its first callback.
     */
    private void startLocate() {
        UserLocationManager lcationManager = UserLocationManager.getInstance();
        lcationManager.addLocationListener(mLocationListener);
        lcationManager.startLocate();
        showLoadingDialog("正在定位中", true);
    }

    private void bindListener() {
        mButtonOK.setOnClickListener(mOnClickListener);
        mButtonReturn.setOnClickListener(mOnClickListener);
        mTextViewSearch.setOnClickListener(mOnClickListener);
        mImageViewLocation.setOnClickListener(mOnClickListener);
        mBaiduMap.setOnMapTouchListener(mMapTouchListener);
        mGeoCoder.setOnGetGeoCodeResultListener(mGeoCoderResultListener);
        mListViewPoiResult.setOnItemClickListener(mListViewItemClickListener);
    }

    private void handleLocation(GeoLocation geoLocation) {
        // A null fix leaves the map and the list unchanged.
        if (GeoLocation.isNull(geoLocation)) {
            return;
        }
        setLocationData(geoLocation);
        LatLng ll = new LatLng(geoLocation.latitude, geoLocation.longitude);
        animateMapStatus(ll);
        beginSearchNearByBuilding(ll);
    }


    private void removeLocationListener() {
        if (mLocationListener != null) {
            UserLocationManager.getInstance().removeLocationListener(mLocationListener);
        }
    }

    private String parseBusinessCircle(String businessCircle) {
        String business = "";
        // Keeps only the first comma-separated part. For example, "A,B" gives "A", while "," or an
        // empty string gives "".
        if (!TextUtils.isEmpty(businessCircle)) {
            String[] circles = businessCircle.split(",");
            if (circles != null && circles.length > 0) {
                business = circles[0];
            }
        }
        return business;
    }

    private void setLocationData(GeoLocation geoLocation) {
        MyLocationData data = new MyLocationData.Builder()
                .latitude(geoLocation.latitude)
                .longitude(geoLocation.longitude)
                .build();
        mBaiduMap.setMyLocationData(data);
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        // NORMAL mode shows the device point without moving the map. The null argument gives no
        // custom marker.
        mBaiduMap.setMyLocationConfigeration(configuration);
    }

    private void beginSearchNearByBuilding(LatLng latLng) {
        // The search is asynchronous. The spinner shown here is hidden by
        // onGetReverseGeoCodeResult.
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        mProgressBarGeoSearch.setVisibility(View.VISIBLE);
    }

    private void animateMapStatus(LatLng ll) {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, DEFAULT_ZOOM_LEVEL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled searches and other request codes leave the current map and list unchanged.
        if (requestCode == REQUEST_SEARCH_POSITION && resultCode == RESULT_OK) {
            initLocation(data);
        }
    }

    private void gatherResult(Location location) {
        Intent intent = new Intent();
        // The caller reads the chosen place from the "bean" extra of the RESULT_OK intent.
        intent.putExtra("bean", location);
        setResult(RESULT_OK, intent);
    }


    /**
     * @param location    起始位置
     */
    public static void launchForResult(Activity activity, int requestCode, Location location) {
        Intent intent = new Intent(activity, PositionSelActivity.class);
        // A location that Location.isNull rejects makes the picker start from the device location
        // instead.
        intent.putExtra("location", location);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param location    起始位置
     */
    public static void launchForResult(Fragment fragment, int requestCode, Location location) {
        // A fragment not attached to an activity starts nothing. Otherwise the result goes to the
        // fragment's onActivityResult.
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), PositionSelActivity.class);
            intent.putExtra("location", location);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
