/*
 * Lets the user pick a place on a map and hands it back to the caller as a PlaceBean. On start it
 * either centres on the place passed in the launching intent or, when that place is missing or at
 * 0,0, runs a one-shot device location. Either way the map centre is reverse-geocoded and the
 * nearby points of interest fill a list. Lifting a finger off the map searches again around the
 * new centre, tapping a row selects it and pans there, and confirming sends the selected
 * coordinates to a position service whose reply becomes the activity result.
 */
package com.evnonix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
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
import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.keys.AppContainer;
import com.evnonix.model.PlaceBean;
import com.evnonix.position.UserLocationManager;
import com.evnonix.service.PositionService;
import com.evnonix.common.adapter.BindingAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class PositionSelActivity extends BaseActivity {

    /**
     * Request code for the search screen, and also the base of the result codes this screen
     * returns: gatherResult answers with 100 or with this value plus one, 101.
     */
    private static final int REQUEST_SEARCH_POSITION = 100;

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
    /**
     * The map, geocoder and adapter stay null until init runs in onCreate, and every listener
     * below relies on init having run.
     */
    private BaiduMap mBaiduMap = null;
    private BindingAdapter<PoiInfo> mPoiInfoAdapter = null;
    private GeoCoder mGeoCoder = null;
    // 选中的PoiInfo
    private PoiInfo mCurrentPoiInfo = null;
    /**
     * Checkmark drawn on the selected row; rows that are not selected are bound with null.
     */
    private Drawable mSelectedDrawable = null;

    /**
     * Built in init from the shared Retrofit instance and used only by requestResult.
     */
    private PositionService mPositionService;

    /**
     * The caller's place converted to a PoiInfo. While mShowInitPoiInfo is set, the next non-empty
     * search result puts it in the first row, and the flag is then cleared.
     */
    private PoiInfo mInitPoiInfo = null;
    private boolean mShowInitPoiInfo = false;

    /**
     * Searches around the map centre, not the touch point, and only when the finger lifts, so one
     * drag gives one reverse-geocode for where the map came to rest.
     */
    private BaiduMap.OnMapTouchListener mMapTouchListener = event -> {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            beginSearchNearByBuilding(mBaiduMap.getMapStatus().target);
        }
    };

    private OnGetGeoCoderResultListener mGeoCoderResultListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        // Answers each beginSearchNearByBuilding request and hides the progress bar it showed,
        // whether the lookup succeeded or failed.
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // 进入反地址编码流程
            mProgressBarGeoSearch.setVisibility(View.GONE);
            // A null result or any error code leaves the current list untouched and only shows a
            // toast.
            if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
                toast("获取地址信息失败", Toast.LENGTH_SHORT);
            } else {
                // The empty view is attached only once a lookup succeeds, so the empty text cannot
                // appear before any search has finished.
                mListViewPoiResult.setEmptyView(mTextViewEmpty);
                // 显示ListView搜索结果
                bindListView(result.getPoiList(), result.getLocation());
            }
        }

    };

    /**
     * One-shot listener: each callback unregisters it and closes the dialog shown by startLocate,
     * so each later locate must add it again.
     */
    private UserLocationManager.UserLocationManagerListener mLocationListener
            = new UserLocationManager.UserLocationManagerListener() {
        @Override
        public void onGotLocation(BDLocation location) {
            removeLocationListener();
            hideLoadingDialog();
            // 将经纬度显示出来
            handleLocation(location);
        }

        @Override
        public void onLocateFailed() {
            removeLocationListener();
            hideLoadingDialog();
            toast("网络不给力哦", Toast.LENGTH_SHORT);
        }
    };

    /**
     * Rows are matched by reference. Only the exact mInitPoiInfo object gets the selected-position
     * label around its name, and only the row holding the mCurrentPoiInfo object shows the
     * checkmark.
     */
    private BindingAdapter.OnBindViewListener<PoiInfo> mPoiInfoBindViewListener = (position, convertview, item) -> {
        PoiInfo poiInfo = item;
        String str = poiInfo.name;

        BindingAdapter.bind(convertview, R.id.tv_address_name,
                poiInfo == mInitPoiInfo ? "所选位置(" + mInitPoiInfo.name + ")" : str);
        BindingAdapter.bind(convertview, R.id.tv_address_spec, poiInfo.address);
        BindingAdapter.bind(convertview, R.id.iv_selected, mCurrentPoiInfo == poiInfo ? mSelectedDrawable : null);
    };

    /**
     * Selecting a row re-renders the list so the checkmark moves, then pans the map. Panning in
     * code is not a touch, so the list is not replaced.
     */
    private AdapterView.OnItemClickListener mListViewItemClickListener = (parent, view, position, id) -> {
        // 为Item设置点击事件
        mCurrentPoiInfo = (PoiInfo) mPoiInfoAdapter.getItem(position);
        mPoiInfoAdapter.notifyDataSetChanged();
        // 将地图显示为该点
        PositionSelActivity.this.animateMapStatus(mCurrentPoiInfo.location);
    };

    /**
     * A single handler serves all four buttons, dispatched by view id. The search button opens the
     * search screen, whose answer arrives in onActivityResult.
     */
    private View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_return:
                killSelf();
                break;
            case R.id.tv_search:
                PublishPositionActivity.launchForResult(this, REQUEST_SEARCH_POSITION);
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

    private void animateMapStatus(LatLng latLng) {
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(status);
    }

    /**
     * The answer comes back asynchronously through mGeoCoderResultListener, which hides the
     * progress bar shown here.
     */
    private void beginSearchNearByBuilding(LatLng ptCenter) {
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        mProgressBarGeoSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Always clears the rows and the selection first, so a search with no POIs leaves an empty
     * list and nothing selected, which requestResult refuses. Example: with mShowInitPoiInfo set
     * and five POIs returned, the list holds six rows, with the caller's place first and selected.
     */
    private void bindListView(List<PoiInfo> poiInfos, LatLng latLngCenter) {
        mPoiInfoAdapter.clear();
        mCurrentPoiInfo = null;
        // 获取一组POI
        if ((poiInfos != null) && (poiInfos.size() != 0)) {
            if (mShowInitPoiInfo) {
                mShowInitPoiInfo = false;
                mPoiInfoAdapter.add(mInitPoiInfo);
            }
            mPoiInfoAdapter.addAll(poiInfos);
            // 设置选中第0项地址
            mCurrentPoiInfo = (PoiInfo) mPoiInfoAdapter.getItem(0);
            mPoiInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run after init, which creates mBaiduMap and mGeoCoder.
     */
    private void bindListener() {
        mButtonOK.setOnClickListener(mOnClickListener);
        mButtonReturn.setOnClickListener(mOnClickListener);
        mTextViewSearch.setOnClickListener(mOnClickListener);
        mImageViewLocation.setOnClickListener(mOnClickListener);
        mBaiduMap.setOnMapTouchListener(mMapTouchListener);
        mGeoCoder.setOnGetGeoCodeResultListener(mGeoCoderResultListener);
        mListViewPoiResult.setOnItemClickListener(mListViewItemClickListener);
    }

    /**
     * 引用来自本Activity的结果
     *
     * @param placeBean place
     */
    private void gatherResult(PlaceBean placeBean) {
        // An intent without an action cancels. Otherwise the result code comes from the action and
        // the isCome extra, which defaults to true. Example: publish.to.position with isCome false
        // gives 100, but with isCome absent it falls through to the last branch and gives 101.
        String actionString = getIntent().getAction();
        if (TextUtils.isEmpty(actionString)) {
            setResult(RESULT_CANCELED, null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("bean", placeBean);
            boolean isCome = getIntent().getBooleanExtra("isCome", true);
            if (actionString.equals("com.ttyc.publish.passenger.position.start")) {
                setResult(REQUEST_SEARCH_POSITION, intent);
            } else if (actionString.equals("com.ttyc.publish.passenger.position.end")) {
                setResult(REQUEST_SEARCH_POSITION + 1, intent);
            } else if (actionString.equals("publish.current.position") && isCome) {
                setResult(REQUEST_SEARCH_POSITION, intent);
            } else if (actionString.equals("publish.to.position") && !isCome) {
                setResult(REQUEST_SEARCH_POSITION, intent);
            } else {
                setResult(REQUEST_SEARCH_POSITION + 1, intent);
            }
        }
    }

    /**
     * A null location is ignored; the listener has already hidden the loading dialog.
     */
    private void handleLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            setLocationData(bdLocation);
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            animateMapStatus(latLng);
            beginSearchNearByBuilding(latLng);
        }
    }

    private void init() {
        mSelectedDrawable = getResources().getDrawable(
                R.drawable.position_selected);
        // Needs ButterKnife.inject to have filled mMapViewLocation already.
        mBaiduMap = mMapViewLocation.getMap();
        // 移除缩放控制器
        mMapViewLocation.showZoomControls(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 设置比例尺
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        mGeoCoder = GeoCoder.newInstance();

        mPoiInfoAdapter = new BindingAdapter<>(this, R.layout.listitem_position_address,
                new ArrayList<PoiInfo>(),
                mPoiInfoBindViewListener);
        mListViewPoiResult.setAdapter(mPoiInfoAdapter);

        mPositionService = AppContainer.getInstance().getRetrofit().create(PositionService.class);
    }

    /**
     * 初始化地址信息
     */
    private void initLocation(Intent intent) {
        // A missing extra, a missing location or both coordinates equal to 0 all count as no
        // place, which falls back to locating the device.
        PlaceBean placeBean = (PlaceBean) intent.getSerializableExtra("place");
        mInitPoiInfo = place2PoiInfo(placeBean);

        if (isPoiInfoEmpty(mInitPoiInfo)) {
            // 开始定位
            startLocate();
        } else {
            // 定位到该点
            LatLng latLng = new LatLng(placeBean.location.lat,
                    placeBean.location.lng);
            animateMapStatus(latLng);
            // Set before the search starts so that its result lists the caller's place first.
            mShowInitPoiInfo = true;
            beginSearchNearByBuilding(latLng);
        }
    }

    /**
     * Both coordinates equal to 0 count as unset, the same as a null PoiInfo or location.
     */
    private boolean isPoiInfoEmpty(PoiInfo poiInfo) {
        return poiInfo == null || poiInfo.location == null || (poiInfo.location.longitude == 0
                && poiInfo.location.latitude == 0);
    }

    /**
     * Stores the place under the place extra and the action that gatherResult later reads to
     * choose the result code.
     */
    public static void launchForResult(Activity activity, int requestCode, String action,
                                       PlaceBean placeBean) {
        Intent intent = new Intent(activity, PositionSelActivity.class);
        intent.putExtra("place", placeBean);
        intent.setAction(action);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchForResult(Fragment fragment, int requestCode, String action,
                                       PlaceBean placeBean) {
        // Does nothing when the fragment is not attached; otherwise the answer is delivered to the
        // fragment rather than its activity.
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), PositionSelActivity.class);
            intent.putExtra("place", placeBean);
            intent.setAction(action);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Only the name and coordinates come from the PlaceBean, so the address is left as an empty
     * string. Returns null when either the bean or its location is null.
     */
    private PoiInfo place2PoiInfo(PlaceBean placeBean) {
        if (placeBean == null || placeBean.location == null) {
            return null;
        }
        PoiInfo poiInfo = new PoiInfo();
        poiInfo.location = new LatLng(placeBean.location.lat, placeBean.location.lng);
        poiInfo.address = "";
        poiInfo.name = placeBean.name;
        return poiInfo;
    }

    private void removeLocationListener() {
        if (mLocationListener != null) {
            UserLocationManager.getInstance().removeListener(mLocationListener);
        }
    }

    /**
     * Needs a selection with coordinates; each non-empty search selects the list's first row
     * automatically.
     */
    private void requestResult() {
        if (mCurrentPoiInfo == null || mCurrentPoiInfo.location == null) {
            toast("请选择地址！", Toast.LENGTH_SHORT);
        } else {
            // The service is asked for the place at the selected coordinates, with 1 as the first
            // argument. The reply is observed on the main thread because its callbacks set the
            // result and finish the activity.
            asyncRequest(() ->
                    // POI转换为placeObject
                    mPositionService.getPlaceLocation(1,
                            mCurrentPoiInfo.location.latitude,
                            mCurrentPoiInfo.location.longitude)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(placeBean -> {
                                // The returned bean keeps the service's data but takes the name
                                // shown in the list.
                                placeBean.name = mCurrentPoiInfo.name;
                                gatherResult(placeBean);
                                finish();
                            }, throwable -> handleError(throwable, e -> {
                                toast(throwable.getMessage(), Toast.LENGTH_SHORT);
                            })));
        }
    }

    /**
     * NORMAL mode draws the location marker without moving the map; handleLocation pans the map
     * itself.
     */
    private void setLocationData(BDLocation bdLocation) {
        MyLocationData locationData = new MyLocationData.Builder().latitude(
                bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locationData);
        MyLocationConfiguration mLocationConfiguration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfigeration(mLocationConfiguration);
    }

    /**
     * The listener is added before locating starts so no callback is missed. Either listener
     * callback closes the dialog shown here.
     */
    private void startLocate() {
        UserLocationManager manager = UserLocationManager.getInstance();
        manager.addListener(mLocationListener);
        manager.startLocate();
        showLoadingDialog("正在定位中", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer from the search screen reloads the map, reading the place extra
        // from its data as at start.
        if (requestCode == REQUEST_SEARCH_POSITION) {
            if (resultCode == RESULT_OK) {
                initLocation(data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_position_main);
        // Fields must be injected before init, which reads mMapViewLocation.
        ButterKnife.inject(this);
        init();
        bindListener();

        // When the activity is recreated from saved state, the initial place is not loaded again.
        if (savedInstanceState == null) {
            initLocation(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops a late location callback from touching this activity's map and
        // dialogs after they are destroyed.
        removeLocationListener();
        mGeoCoder.destroy();
        mMapViewLocation.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent restarts the flow with its own place, as a fresh start would.
        initLocation(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view has to be told about pause and resume along with the activity.
        mMapViewLocation.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapViewLocation.onResume();
    }

}
