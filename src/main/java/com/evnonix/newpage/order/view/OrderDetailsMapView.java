/*
 * Shows one order on a Baidu map above an info panel, both taken from an inflated layout.
 * Construction inflates the layout, hides the zoom controls, centers the map on the current city
 * and builds a MapNavigator over the map; the attribute constructors then push XML options into
 * the panel and the navigator. setVO hands the order to the navigator, and the host must forward
 * onPause, onResume and onDestroy so the map view follows the screen lifecycle.
 */
package com.evnonix.newpage.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evnonix.AppStyleables;
import com.evnonix.R;
import com.evnonix.model.City;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.newpage.order.model.OrderDetailsVO;
import com.evnonix.newpage.position.util.MapNavigator;
import com.evnonix.view.data.ValueObject;
import com.evnonix.view.widget.vo.TTFrameLayout;

/**
 * 订单详情的地图
 */
public class OrderDetailsMapView extends TTFrameLayout {

	/**
	 * Receives the tip, message and price display options; this class only forwards them.
	 */
	private OrderDetailsInfoView mInfoView;
	private MapView mMapView;
	/**
	 * Built in init over mMapView's map; it draws the order and holds the navigation info window
	 * flag.
	 */
	private MapNavigator mMapNavigator;
	
	public OrderDetailsMapView(Context context) {
		
		super(context);
		init(context);
	}
	
	public OrderDetailsMapView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		init(context);
		// Runs after init because every attribute setter writes to mInfoView or mMapNavigator,
		// which init creates; the one-argument constructor skips this step, so no XML options are
		// applied there.
		initAttrs(context, attrs);
	}
	
	public OrderDetailsMapView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		init(context);
		initAttrs(context, attrs);
	}
	
	private OrderDetailsVO getOrderVO() {
		
		// Casts whatever setVO stored, so a value object of any other type throws
		// ClassCastException here.
		return (OrderDetailsVO)getVO(); 
	}
	
	private void init(Context context) {
		
		LayoutInflater.from(context).inflate(R.layout.view_order_details_map, this);
		
		//get view
		mMapView = (MapView) findViewById(R.id.mv_map);
		mInfoView = (OrderDetailsInfoView) findViewById(R.id.ov_info);
		
		//init map
		mMapView.showZoomControls(false);
		// Centers the map before any order is set, so the view starts on the current city rather
		// than the SDK's default position.
		showCityMap();
		
		//init navigator
		mMapNavigator = new MapNavigator(getContext(), mMapView.getMap());
	}
	
	private void initAttrs(Context context, AttributeSet attrs) {
		
		TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.OrderDetailsMapView);
		
		//get attribute value
		setTipShowType(OrderItemView.LocationTipShowType.valueOf(ta.getInteger(R.styleable.OrderDetailsMapView_tipShowType, OrderItemView.LocationTipShowType.BUSINESS.value())));
		setMessageVisible(ta.getBoolean(R.styleable.OrderDetailsMapView_messageVisible, false));
		setShowNaviInfoWindow(ta.getBoolean(R.styleable.OrderDetailsMapView_showNaviInfoWindow, false));
		// A value outside 0 to 2 throws IllegalArgumentException in PriceShowType.valueOf; a
		// missing attribute gives ALL.
		setPriceShowType(OrderItemView.PriceShowType.valueOf(ta.getInteger(R.styleable.OrderDetailsMapView_priceShowType, OrderItemView.PriceShowType.ALL.value())));
		
		//recycle typed array
		ta.recycle();
	}
	
	private void showCityMap() {
		
		City currentCity = CityManager.getInstance().getCurrentCity();
		
		// A city whose center latitude is 1 or lower, including an unset 0, leaves the map where
		// it was.
		if(currentCity != null && currentCity.center_latitude > 1) { //判断纬度是否合理
			
			LatLng llc = new LatLng(currentCity.center_latitude, currentCity.center_longitude);
			MapStatusUpdate nmsu = MapStatusUpdateFactory.newLatLng(llc);
			mMapView.getMap().setMapStatus(nmsu);
		}
	}
	
	public boolean isShowNaviInfoWindow() {
		
		return mMapNavigator.isShowNaviInfoWindow();
		
	}
	
	public void onDestroy() {
		
		// The navigator is torn down before the map view it draws on.
		mMapNavigator.onDestroy();
		mMapView.onDestroy();
		
	}
	
	public void onPause() {
		
		mMapView.onPause();
	}
	
	public void onResume() {
		
		mMapView.onResume();
	}
	
	public void setMessageVisible(boolean visible){
		
		mInfoView.setMessageVisible(visible);
	}
	
	public void setPriceShowType(OrderItemView.PriceShowType type) {
		
		mInfoView.setPriceShowType(type);
	}
	
	public void setShowNaviInfoWindow(boolean enable) {
		
		mMapNavigator.setShowNaviInfoWindow(enable);
	}
	
	public void setTipShowType(OrderItemView.LocationTipShowType type) {
		
		mInfoView.setLocationTipShowType(type);
	}
	
	@Override
	public void setVO(ValueObject vo) {
		
		super.setVO(vo);
		
		// super.setVO must run first so getOrderVO reads the new value object rather than the
		// previous one.
		mMapNavigator.showOrderOnMap(getOrderVO().order);
	}
	
}
