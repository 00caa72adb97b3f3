/*
 * Shows one Location on a map screen. launch packs the Location into an Intent extra under
 * "location", and onCreate reads it back, sets up the MapView with zoom controls hidden and zoom
 * level 18, and passes the map to MapNavigator to display it. The MapView's resume, pause and
 * destroy calls follow the matching activity lifecycle callbacks.
 */
package com.evnonix.newpage.position.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.model.Location;
import com.evnonix.newpage.position.util.MapNavigator;

public class LocationMapActivity extends BaseActivity {
    private MapView mMapView;
    private MapNavigator mMapNavigator;

    /**
     * onCreate reads the extra back with getSerializableExtra and casts it to Location, so the key
     * here must stay "location" to match.
     */
    public static void launch(Context context, Location location) {
        Intent intent = new Intent();
        intent.setClass(context, LocationMapActivity.class);
        intent.putExtra("location", location);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbar(ToolbarStyle.RETURN_TITLE, getString(R.string.location));
        setContentView(R.layout.activity_location_map);
        mMapView = (MapView) findViewById(R.id.mv_map);
        mMapView.showZoomControls(false); // 隐藏地图缩放控件
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(18f)); // 放大地图

        // The navigator gets the map after the zoom is set, so the location is shown on an already
        // zoomed map.
        mMapNavigator = new MapNavigator(this, mMapView.getMap());
        mMapNavigator.showLocationOnMap((Location)getIntent().getSerializableExtra("location"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity's own teardown, and resumed after
        // super.onResume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
