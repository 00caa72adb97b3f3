/*
 * Shows the map screen for a passenger order that timed out. The order is read from the fragment
 * arguments each time the view state is restored, and it drives two map tasks. One asks the route
 * service for drivers in the selected city and marks up to 500 of their start points. The other
 * runs a driving route search between the order's start and end place names and draws the first
 * route found with custom end icons. The map handle and route search are shared fields: the search
 * is replaced on each run and destroyed with the view. The call-again button returns to
 * PublishActivity with the same order.
 */
package com.evnonix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.activity.PublishActivity;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.model.CityBean;
import com.evnonix.model.DriverRoute;
import com.evnonix.model.Order;
import com.evnonix.service.BookOrderService;
import com.evnonix.service.RouteService;
import com.evnonix.utils.ActivityUtils;
import com.evnonix.utils.ErrorMessages;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PassengerTimeOutFragment extends BaseFragment implements View.OnClickListener{

	MapView mapView;
	/**
	 * Assigned in handleMapTimeOut; initMarker adds nothing while it is null.
	 */
	BaiduMap mBaidumap = null;
	/**
	 * Created anew in each handleMapTimeOut and released in onDestroyView, so at most one search
	 * holds this fragment's listener.
	 */
	RoutePlanSearch mSearch = null;
	private Button btnCallAgain;
	private TextView notifiTv;
	Order bookOrder;
	RouteService routeService;
	BookOrderService bookOrderService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Destroying and clearing the field here means a later handleMapTimeOut finds null and
		// does not destroy the same search twice.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_time_out, null);
		initViews(view);
		// Works only after initViews, which assigns btnCallAgain.
		btnCallAgain.setOnClickListener(this);
		return view;
	}
	
	/**
	  *  视图初始化
	  */
	private void initViews(View view){
		mapView = (MapView) view.findViewById(R.id.wait_driver_mapview);
		btnCallAgain = (Button) view.findViewById(R.id.wait_driver_call_again);
		notifiTv = (TextView) view.findViewById(R.id.wait_driver_notification);
	}
	
	@Override public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// The map is redrawn each time the view state is restored, which follows each view
		// creation. The arguments must come from getInstance, or getArguments() is null here.
		bookOrder = (Order) getArguments().getSerializable("order");
		handleOrder(bookOrder);
	}
	
	public static PassengerTimeOutFragment getInstance(Order order){
		PassengerTimeOutFragment waitDriverFragment = new PassengerTimeOutFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		waitDriverFragment.setArguments(bundle);
		return waitDriverFragment;
	}
	
	/**
	  *  处理订单
	  */
	private void handleOrder(Order order) {
		handleMapTimeOut(order);
	}

	/**
	  *  显示附近的司机
	  */
	private void drawDriverInMap(List<DriverRoute> results) {
		// One shared icon is reused for every marker. Each driver is placed at its start latitude
		// and longitude.
		int len = results.size();
		BitmapDescriptor bitmap = null;
		List<DriverRoute> subList = results.subList(0, len);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.unopen_city_driver);
		for (DriverRoute author : subList) {
			double latitude = author.start_latitude;
			double longitude = author.start_longitude;
			initMarker(latitude,longitude,bitmap);
		}
	}

	  /**
	  *  处理超时
	  */
	private void handleMapTimeOut(Order order) {
		obtainDriver(order);
        mBaidumap = mapView.getMap();
        // Any earlier search is destroyed before a new one is created and given a listener.
        if (mSearch != null) {
        	mSearch.destroy();
        }
        mSearch = RoutePlanSearch.newInstance();
    	mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
			}
			
			@Override
			public void onGetTransitRouteResult(TransitRouteResult arg0) {
				
			}
			
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				// A null result or any error code shows a not-found toast and draws nothing.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					toast("抱歉，未找到结果", Toast.LENGTH_SHORT);
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					try {
						DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
						// Only the first route line is drawn; any exception while building the
						// overlay is swallowed, so the map is simply left without a route.
						overlay.setData(result.getRouteLines().get(0));
						overlay.addToMap();
						overlay.zoomToSpan();
					} catch (Exception e) {
					}
				}
			}
		});
    	
    	// Both plan nodes use the selected city's short name with the order's start and end names.
    	// A selected city must exist, or city.shortname throws.
    	CityBean city = CitySelectedManager.getInstance().getSelectedCity();
    	PlanNode stNod = PlanNode.withCityNameAndPlaceName(city.shortname, order.bookorder.startname);
    	PlanNode enNod = PlanNode.withCityNameAndPlaceName(city.shortname, order.bookorder.endname);
    	mSearch.drivingSearch((new DrivingRoutePlanOption())
	            .from(stNod).to(enNod));
    	
	}
	 /**
	  * Route overlay that replaces the default start and terminal markers with this screen's own
	  * icons.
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

	/*
	 * 地图显示
	 */
	private void initMarker(double latitude, double longitude, BitmapDescriptor bitmap) {
		
		LatLng ll = new LatLng(latitude, longitude);

		MarkerOptions options = null;
		
		// Every driver marker uses the same z-index of 9.
		options = new MarkerOptions().position(ll).icon(bitmap).zIndex(9);

		if (mBaidumap != null && options!=null ) {
			try {
				mBaidumap.addOverlay(options);
			} catch (Exception e) {
			}
		}

		}
	  /**
	  *  获取所选城市的司机
	  */
	private void obtainDriver(Order order) {
		CityBean city;
		city = CitySelectedManager.getInstance().getSelectedCity();
		routeService = restAdapter.create(RouteService.class);
		// The numeric city code is turned into a string by concatenation before it is sent.
		Observable<RouteService.UnOpenResult> driverRouteInfo =  routeService.getUnopen(city.citycode+"");
		driverRouteInfo .observeOn(AndroidSchedulers.mainThread()).subscribe(
        (result) -> {
        	List<DriverRoute> routes;
            // A size of 0 draws nothing. Above 500, only the first 500 results are drawn, so a
            // size of 750 puts 500 markers on the map.
            if (result.size > 0) {
            	if(result.size > 500){
            		 routes = result.results.subList(0, 500);
            	}else{
            		 routes = result.results;
            	}
                drawDriverInMap(routes);
            }
        },(error) -> {
        	   // Any request failure is only shown as a short toast; the route search still runs.
        	   toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
        });
	}
	
    /**
     *  响应点击事件,点击重新呼叫
	 *  */
    @Override
    public void onClick(View v) {
    	Intent intent = null;
    	switch (v.getId()) {
		case R.id.wait_driver_call_again:
            
			// The intent is started only while the activity is active.
			if(ActivityUtils.isActive(getActivity())){
	    		intent = new Intent(getActivity(), PublishActivity.class);
	    		intent.putExtra("role_from", 0);
	    		intent.putExtra("order", bookOrder);
	    		// CLEAR_TOP with SINGLE_TOP brings back an existing PublishActivity in the task
	    		// instead of stacking a new one, and closes the activities above it.
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    		startActivity(intent);
	    	}
			break;

		default:
			break;
		}
    }
    
}
