/*
 * Shows a map of nearby drivers plus the planned driving route for an order that has no driver
 * yet. getInstance passes the order through the fragment arguments, and onViewStateRestored reads
 * it back and calls handleMapTimeOut. That method requests the selected city's driver list, whose
 * result becomes one marker per driver. It also starts a driving route search between the order's
 * start and end place names, and the first route found is drawn with custom start and end markers.
 * The map view and route search are kept in fields and released in onDestroy.
 */
package com.evnonix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.model.CityBean;
import com.evnonix.model.DriverRoute;
import com.evnonix.model.Order;
import com.evnonix.service.RouteService;
import com.evnonix.utils.ErrorMessages;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 无司机时地图显示附近司机
 */
public class WaitDriverNoMatchFragment extends BaseFragment  {

	MapView mapView;
	BaiduMap mBaidumap = null;
    RoutePlanSearch mSearch =null;
    /**
     * Read from the arguments bundle, so a fragment recreated after process death still has its
     * order.
     */
    Order bookOrder;	
    RouteService routeService;
    
    
	/**
	 * Factory that stores the order as a serializable argument; create instances through it, since
	 * onViewStateRestored reads the order back from the arguments and would have no order
	 * otherwise.
	 */
	public static WaitDriverNoMatchFragment getInstance(Order order){
		WaitDriverNoMatchFragment fragment = new WaitDriverNoMatchFragment();;
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		fragment.setArguments(bundle);
		return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wait_driver, container,false);
		initViews(rootView);
		return rootView;
	}


	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		bookOrder = (Order) getArguments().getSerializable("order");
		// Runs on each view restore, so the driver markers and route are requested again each time
		// the view is created.
		handleMapTimeOut(bookOrder);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Either may still be null if the view was never created or the search never started.
		if (mapView!= null) mapView.onDestroy();
		if (mSearch != null) mSearch.destroy();
	}
	
	private void initViews(View rootView){
		mapView = (MapView) rootView.findViewById(R.id.wait_driver_mapview);
	}

	/** 
     * 等待时间过长，未找到司机时，地图显示附近司机 
     */  
	private void handleMapTimeOut(Order order){
		//查询附近司机并在周围标识出来
		obtainDriver();
		
	    mBaidumap = mapView.getMap();
	    // 初始化搜索模块，注册事件监听
	    if (mSearch != null) mSearch.destroy();
	    mSearch = RoutePlanSearch.newInstance();
	    mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
	    	
	    	@Override//驾车检索结果回调
	    	public void onGetDrivingRouteResult(DrivingRouteResult result) {
	    		// A null result or any error value shows a not-found toast and returns before
	    		// anything is drawn.
	    		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	    			toast("抱歉，未找到结果", Toast.LENGTH_SHORT);
	    			return;
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    //起终点或途经点地址有岐义
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    try {
                    	DrivingRouteOverlay myDrivingOverlay = new MyDrivingRouteOverlay(mBaidumap);
                         // Only the first route line returned is drawn, and zoomToSpan then fits
                         // the map to it.
                         DrivingRouteLine route = result.getRouteLines().get(0);
                         myDrivingOverlay.setData(route);
                    	myDrivingOverlay.addToMap();
                        //调整视角显示整条线路
                    	myDrivingOverlay.zoomToSpan();
                    }catch (Exception e){
                    	
                    }
                }
	    	}
	    	
	    	
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
				
			}
			
			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
				
			}
		});
	    
	    CityBean city = CitySelectedManager.getInstance().getSelectedCity();
	    // Both ends are looked up by place name within the selected city's short name, using the
	    // order's start and end names.
	    PlanNode stNode = PlanNode.withCityNameAndPlaceName(city.shortname, order.bookorder.startname);
        PlanNode enNode = PlanNode.withCityNameAndPlaceName(city.shortname, order.bookorder.endname);
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));
	}
	
	/**
	 * Draws the route with the app's own start and end icons in place of the overlay's defaults.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        @Override
        public BitmapDescriptor getStartMarker() {
                return BitmapDescriptorFactory.fromResource(R.drawable.unopen_city_start);
        }
        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.unopen_city_end);
        }
    }
	
	/** 
     * 在地图上标出附近司机位置
     */  
	private void drawDriverInMap(List<DriverRoute> list){
		// One descriptor is created and shared by every marker in the list.
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.unopen_city_driver);
		List<DriverRoute> driver;
		// A subList over the full range covers every element of the list.
		driver = list.subList(0, list.size());
		for (DriverRoute infos : driver) {
			initMarker(infos.start_latitude,infos.start_longitude,bitmapDescriptor);
		}
	}
	
	private void initMarker(double lat,double lng,BitmapDescriptor bitmapDescriptor) {
        LatLng latlng = new LatLng(lat, lng);
        MarkerOptions overlayOptions = new MarkerOptions()
                .position(latlng).icon(bitmapDescriptor).zIndex(9);
        // A marker is added only once handleMapTimeOut has set mBaidumap; while it is null the
        // marker is skipped.
        if (mBaidumap != null && overlayOptions != null ) {
        	try{
        		mBaidumap.addOverlay(overlayOptions);
        	}catch(Exception e){
        		
        	}
        }
    }

	/** 
     * 获取附近司机列表
     */  
    private void obtainDriver(){
    	// The service is rebuilt from the base class's restAdapter on every call.
    	routeService = restAdapter.create(RouteService.class);
    	CityBean city = CitySelectedManager.getInstance().getSelectedCity();
    	// The city code is turned into a string for the request.
    	asyncRequest(() -> routeService.getUnopen(city.citycode + "")
    			.observeOn(AndroidSchedulers.mainThread())
    			.subscribe(
    					data -> {
							RouteService.UnOpenResult result = data;
							if (result.size > 0) {
				    			// At most 500 drivers are drawn: a size of 750 draws the first 500
				    			// entries, which needs results to hold at least 500 items, and a
				    			// size of 0 draws nothing.
				    			if (result.size > 500) {
				    				drawDriverInMap(result.results.subList(0, 500));
				    			} else {
				    				drawDriverInMap(result.results);
				    			}
				    		}
						},(throwable) -> {
					    	toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
					    }	
    					
        		)
        );
	}
    
}
